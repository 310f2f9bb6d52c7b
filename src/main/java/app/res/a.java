package app.res;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public final class a {
	public static final View a(ViewGroup getItemView, int layoutResId) {
		Intrinsics.checkNotNullParameter(getItemView, "$this$getItemView");
		// attachToRoot is false: the parent supplies the layout params, but the caller decides
		// when the view is added.
		View itemView = LayoutInflater.from(getItemView.getContext()).inflate(layoutResId, getItemView, false);
		Intrinsics.checkNotNullExpressionValue(itemView, "LayoutInflater.from(this\u2026layoutResId, this, false)");
		return itemView;
	}
}
