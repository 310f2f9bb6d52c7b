/*
 * Displays either the privacy policy or the user agreement in a WebView, chosen by the int "type"
 * extra. Each choice posts a form to the getPolicyInfo endpoint with its own key and the channel
 * id. A reply with code 200 loads the returned page path under a remote base URL; any other code
 * or a request error loads a bundled asset page instead. Whatever page finishes loading then gets
 * the company name and app name passed into its scripts.
 */
package liu.jhl.wtiu.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.inte.rbudd.ylan.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import liu.jhl.wtiu.App;
import liu.jhl.wtiu.base.BaseActivity;
import liu.jhl.wtiu.entity.ChannelIdConfig;
import liu.jhl.wtiu.entity.PolicyInfoModel;

/**
 * 隐私政策
 */
public class PrivacyActivity extends BaseActivity {

    /**
     * initViews treats type 0 as the privacy policy and any other value as the user agreement.
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    /**
     * Static, so the asset root is listed at most once per process and shared by all instances.
     */
    private static List<String> cachedAssetList;

    /**
     * A null listing becomes an empty list, and an IOException is logged and gives an empty list,
     * so assetExists then answers false.
     */
    private List<String> listAssets() {
        if (cachedAssetList == null) {
            try {
                String[] list = getAssets().list("");
                cachedAssetList = Arrays.asList(list == null ? new String[0] : list);
            } catch (IOException e) {
                e.printStackTrace();
                cachedAssetList = new ArrayList<>();
            }
        }
        return cachedAssetList;
    }

    /**
     * RxLife.toMain delivers the callbacks on the main thread and ties the subscription to this
     * activity's lifecycle. The loading dialog is dismissed in every callback, so it closes on
     * success, server rejection or error alike.
     */
    private void loadPrivacyPolicy() {
        showLoadingDialog("加载中...");
        RxHttp parms = RxHttp.postForm("api/getPolicyInfo");
        parms.add("umengid", "com.inte.rbudd.ylan");
        parms.add("channelId", ChannelIdConfig.getValue());
        ((ObservableLife) ((RxHttpFormParam) parms).asClass(PolicyInfoModel.class).to(RxLife.toMain(this)))
                .subscribe(new io.reactivex.rxjava3.observers.DefaultObserver<PolicyInfoModel>() {
                    @Override
                    public void onComplete() {
                        System.out.println("onComplete");
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        System.out.println("onError: " + e.getMessage());
                        webView.loadUrl(getPolicyUrl());
                    }

                    @Override
                    public void onNext(PolicyInfoModel policyInfoModel) {
                        System.out.println("onNext: " + policyInfoModel);
                        dismissLoadingDialog();
                        // Only code 200 counts as success; any other code falls back to the
                        // bundled page chosen by getPolicyUrl.
                        if (policyInfoModel.getCode() == 200) {
                            webView.loadUrl("https://policy.example/m/" + policyInfoModel.getObj().getPageUrl());
                        } else {
                            webView.loadUrl(getPolicyUrl());
                        }
                    }
                });
    }

    /**
     * The channel-specific page is used only when the channel resource equals that channel value
     * and its HTML file is present in the asset root. In every other case the general
     * privacy_policy.html is loaded.
     */
    private String getPolicyUrl() {
        boolean isOppo = "oppo".equals(App.getContext().getString(R.string.channel));
        return isOppo && assetExists("privacy_policy_oppo.html")
                ? "file:///android_asset/privacy_policy_oppo.html"
                : "file:///android_asset/privacy_policy.html";
    }

    /**
     * Same request flow as loadPrivacyPolicy, but with a different form key and a single fallback
     * asset with no channel variant.
     */
    private void loadUserAgreement() {
        showLoadingDialog("加载中...");
        RxHttp parms = RxHttp.postForm("api/getPolicyInfo");
        parms.add("umengid", "com.inte.rbudd.ylan.UserRule");
        parms.add("channelId", ChannelIdConfig.getValue());

        ((ObservableLife) ((RxHttpFormParam) parms).asClass(PolicyInfoModel.class).to(RxLife.toMain(this)))
                .subscribe(new io.reactivex.rxjava3.observers.DefaultObserver<PolicyInfoModel>() {
                    @Override
                    public void onComplete() {
                        System.out.println("onComplete");
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        System.out.println("onError: " + e.getMessage());
                        webView.loadUrl("file:///android_asset/user_agreement.html");
                    }

                    @Override
                    public void onNext(PolicyInfoModel policyInfoModel) {
                        System.out.println("onNext: " + policyInfoModel);
                        dismissLoadingDialog();
                        if (policyInfoModel.getCode() == 200) {
                            webView.loadUrl("https://policy.example/m/" + policyInfoModel.getObj().getPageUrl());
                        } else {
                            webView.loadUrl("file:///android_asset/user_agreement.html");
                        }
                    }
                });
    }

    /**
     * Checks only names in the asset root listing, so a file inside an asset subfolder is reported
     * as absent.
     */
    private boolean assetExists(String fileName) {
        return listAssets().contains(fileName);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void initViews() {
        int type = getIntent().getIntExtra("type", 0);
        // JavaScript is enabled so the loaded pages' scripts, and the setCompany and textModify
        // calls made on page finish, can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished load, remote or asset, so each page receives the
                // names; the returned values are ignored.
                webView.evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                webView.evaluateJavascript("textModify('" + getString(R.string.app_name) + "')",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
            }
        });
        // Sets the matching title and starts the load; the back button is bound afterwards and
        // just finishes the screen.
        if (type == 0) {
            topBar.setTitle("隐私政策");
            loadPrivacyPolicy();
        } else {
            topBar.setTitle("用户协议");
            loadUserAgreement();
        }
        topBar.addLeftBackImageButton().setOnClickListener(v -> onNavigationClick(v));
    }

    private void onNavigationClick(View v) {
        finish();
    }
}
