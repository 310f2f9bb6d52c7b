#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to $1/aar, puts their classes in $1/classes, and runs
# Debian's aapt over the app's and the libraries' resources: R classes for every package, the
# resource apk, and Robolectric's test_config.properties.
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
target=$1
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=()
packages=tool.clone.each:translate.recognize.lib
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar-unpacked/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then (cd "$target/classes" && jar xf "$dir/classes.jar"); fi
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -E -i 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ]; then packages=$packages:$pkg; fi
done
# aapt v1 refuses asset names that aren't ASCII (验机知识.json): it packs a copy without them, and
# jar adds them to the apk afterwards, stored, under their UTF-8 names.
assets=$target/assets-aapt
rm -rf "$assets" && cp -r "$root/src/main/assets" "$assets"
mapfile -t wide < <(cd "$root/src/main" && find assets -type f | LC_ALL=C grep '[^ -~]' || true)
for f in "${wide[@]}"; do rm -f "$target/assets-aapt/${f#assets/}"; done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" \
  "${res_args[@]}" -A "$assets" -I "$framework" -J "$target/generated-sources/r" \
  --extra-packages "$packages" -F "$target/resources.ap_"
if [ ${#wide[@]} -gt 0 ]; then (cd "$root/src/main" && jar uf0M "$target/resources.ap_" "${wide[@]}"); fi
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.inte.rbudd.ylan
EOF
