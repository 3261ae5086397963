/*
 * Splash screen that fetches remote ad settings, then either shows a full-screen splash ad or goes
 * straight to MainActivity. init picks one of two config queries, keyed by channel or by package
 * name. Each query writes AppConfig.closeAd, AppConfig.adMode and BaseActivity.splashDelay from
 * the reply and retries on error, sharing the retryCount field. Both queries end in
 * startLaunchDelayed, which calls checkAdAndInit after 500 ms; that starts analytics and the ad
 * SDK or jumps to main. Ad load failure, render failure, SDK init failure and ad close all end in
 * jumpToMain, which finishes this activity.
 */
package com.selredex.power.nnine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.selredex.power.nnine.MainActivity;
import com.selredex.power.nnine.R;
import com.selredex.power.nnine.ad.AdSdkHelper;
import com.selredex.power.nnine.ad.AppConfig;
import com.selredex.power.nnine.ad.BaseActivity;
import com.selredex.power.nnine.ad.ScreenUtil;
import com.selredex.power.nnine.base.SimpleBaseActivity;
import com.selredex.power.nnine.entity.AdConfigModel;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.DefaultObserver;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class LauncherActivity extends SimpleBaseActivity {




  @BindView(R.id.splash_container)
  FrameLayout mSplashContainer;


  /**
   * With the FROM_BACKGROUND extra set, MainActivity is not started and this splash only finishes;
   * the container is cleared first so the ad view is removed.
   */
  private void jumpToMain() {
    Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
    if (!getIntent().getBooleanExtra(BaseActivity.FROM_BACKGROUND, false)) startActivity(intent);
    if (mSplashContainer != null) {
        mSplashContainer.removeAllViews();
    }
    finish();
  }

  /**
   * Starts at 1 and onError retries while it is 1 or 2, so at most three requests are made before
   * the launch continues anyway.
   */
  private int retryCount = 1;

  /**
   * Posts the channel config key and handles the reply on the main thread. On a 200 reply with a
   * map, this branch only ever sets closeAd to true, so an earlier true stays.
   */
  private void requestAdConfigByChannel() {
    RxHttpFormParam param = RxHttp.postForm("api/queryConfigByKey");
    param.add("key", AppConfig.getConfigKey());
    param.asClass(AdConfigModel.class).to(RxLife.toMain(this))
        .subscribe(new DefaultObserver<AdConfigModel>() {
          @Override
          public void onNext(AdConfigModel result) {
            if (result.getCode() == 200) {
              Map<String, String> map = result.getObj();
              if (map != null) {
                String status = map.get("status");
                if ("0".equals(status)) {
                  String channel = getString(R.string.channel);
                  // E.g. with channel resource abc and map entry abc=1.2, ads close only when
                  // status is also "0".
                  if ("1.2".equalsIgnoreCase(map.get(channel))) {
                    AppConfig.closeAd = true;
                  }
                }
                if (result.getCloseAd() == 1) {
                  AppConfig.closeAd = true;
                }

                // Precedence: the vacation value comes first, status "0" then forces 0, and an
                // explicit adMode entry wins; e.g. vacation 2, status "0" and adMode "1" end at 1.
                AppConfig.adMode = result.getVacation();
                if ("0".equals(status)) {
                  AppConfig.adMode = 0;
                }
                String adMode = map.get("adMode");
                if ("1".equals(adMode)) {
                  AppConfig.adMode = 1;
                } else if ("2".equals(adMode)) {
                  AppConfig.adMode = 2;
                }

                String adDelay = map.get("adDelay");
                if (!TextUtils.isEmpty(adDelay)) {
                  try {
                    // adDelay is in minutes and becomes milliseconds: "5" gives 5*60*1000 =
                    // 300000. Values above 35791 wrap around in int arithmetic, and a non-numeric
                    // value keeps the previous splashDelay.
                    BaseActivity.splashDelay = Integer.parseInt(adDelay) * 60 * 1000;
                  } catch (NumberFormatException e) {
                    e.printStackTrace();
                  }
                }
              } else {
                // Without a map, closeAd comes only from the reply and can also be set back to
                // false.
                AppConfig.closeAd = result.getCloseAd() == 1;
              }
            } else {
              // Non-200 replies still read closeAd from the body; adMode and splashDelay keep
              // their earlier values.
              AppConfig.closeAd = result.getCloseAd() == 1;
            }
            // Every path through onNext reaches this call, so the launch continues whatever the
            // reply holds.
            startLaunchDelayed();
          }

          @Override
          public void onComplete() {

          }

          @Override
          public void onError(Throwable error) {
            // After the third failure the launch goes ahead with whatever AppConfig already holds.
            if (retryCount > 2) {
              startLaunchDelayed();
            } else {
              retryCount++;
              requestAdConfigByChannel();
            }
          }
        });
  }

  private void initUmeng() {
    // Full analytics init with the same key and channel as the pre-init in App; it runs only when
    // ads are enabled.
    UMConfigure.init(this, AppConfig.appKey, getString(R.string.channel), 1, "");
    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
  }


  /**
   * When ads are enabled, loads the splash ad at once if the ad SDK is already initialised, and
   * otherwise initialises the SDK first. When ads are closed, analytics is not initialised here
   * and the app jumps straight to main.
   */
  private void checkAdAndInit() {
    if (!AppConfig.closeAd) {
      initUmeng();
      Log.i("广告TAG", "开始初始化");
      if (TTAdSdk.isInitSuccess()) {
        Log.i("广告TAG", "初始化成功1");
        loadSplashAd();
      } else {
        AdSdkHelper.initSdk(new TTAdSdk.InitCallback() {

          @Override
          public void fail(int code, String message) {
            Log.i("广告TAG", "初始化失败");
            // Closing ads here also makes MainActivity.initBanner return without loading a banner.
            AppConfig.closeAd = true;
            jumpToMain();
          }

          @Override
          public void success() {
            Log.i("广告TAG", "初始化成功");
            loadSplashAd();
          }
        });
      }
    } else {
      jumpToMain();
    }
  }




  /**
   * Asks for a splash ad sized to the full screen for image ads and to the ScreenUtil express size
   * for template ads, with 3500 ms passed as the load timeout.
   */
  private void loadSplashAd() {
    int width = ScreenUtil.getScreenWidth(this);
    int height = ScreenUtil.getScreenHeight(this);
    float expressViewWidth = ScreenUtil.getExpressWidth(this);
    float expressViewHeight = ScreenUtil.getExpressHeight(this, height);

    AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(AppConfig.getSplashCodeId())
            .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
            .setImageAcceptedSize(width, height).build();

    TTAdNative mAdNative = AdSdkHelper.getTTAdManager().createAdNative(this);

    mAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
      @Override
      public void onSplashLoadSuccess() {
      }

      @Override
      public void onSplashLoadFail(CSJAdError error) {
        jumpToMain();
      }

      @Override
      public void onSplashRenderSuccess(CSJSplashAd splashAd) {
        // A null ad returns without showing anything or jumping.
        if (splashAd == null) {
          return;
        }
        // The container is made visible before showSplashView attaches the ad view to it.
        mSplashContainer.setVisibility(View.VISIBLE);
        splashAd.showSplashView(mSplashContainer);
        splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
          @Override
          public void onSplashAdShow(CSJSplashAd csjSplashAd) {
            Log.d("广告TAG", "onAdShow");
          }

          @Override
          public void onSplashAdClick(CSJSplashAd csjSplashAd) {
            Log.d("广告TAG", "onAdClicked");
          }

          // Any close type leads to MainActivity.
          @Override
          public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
            jumpToMain();
          }
        });
      }

      @Override
      public void onSplashRenderFail(CSJSplashAd splashAd, CSJAdError error) {
        jumpToMain();
      }
    }, 3500);
  }


  /**
   * Handles the reply like the channel query, but is keyed by the package name and also copies
   * appName and the five per-store entries into AppConfig. It has no channel "1.2" check; here
   * status "0" only forces adMode to 0.
   */
  private void requestAdConfigByPackage() {
    RxHttpFormParam param = RxHttp.postForm("api/queryConfigByKey");
    param.add("key", "com.selredex.power.nnine");
    param.asClass(AdConfigModel.class).to(RxLife.toMain(this))
        .subscribe(new DefaultObserver<AdConfigModel>() {
          @Override
          public void onNext(AdConfigModel result) {
            if (result.getCode() == 200) {
              Map<String, String> map = result.getObj();
              if (map != null) {
                AppConfig.setAppName(map.get("appName"));
                AppConfig.setHuawei(map.get("huawei"));
                AppConfig.setVivo(map.get("vivo"));
                AppConfig.setXiaomi(map.get("xiaomi"));
                AppConfig.setOppo(map.get("oppo"));
                AppConfig.setThree(map.get("three"));

                if (result.getCloseAd() == 1) {
                  AppConfig.closeAd = true;
                }
                AppConfig.adMode = result.getVacation();
                String status = map.get("status");
                if ("0".equals(status)) {
                  AppConfig.adMode = 0;
                }
                String adMode = map.get("adMode");
                if ("1".equals(adMode)) {
                  AppConfig.adMode = 1;
                } else if ("2".equals(adMode)) {
                  AppConfig.adMode = 2;
                }

                String adDelay = map.get("adDelay");
                if (!TextUtils.isEmpty(adDelay)) {
                  try {
                    BaseActivity.splashDelay = Integer.parseInt(adDelay) * 60 * 1000;
                  } catch (NumberFormatException e) {
                    e.printStackTrace();
                  }
                }
              } else {
                AppConfig.closeAd = result.getCloseAd() == 1;
              }
            } else {
              AppConfig.closeAd = result.getCloseAd() == 1;
            }
            startLaunchDelayed();
          }

          @Override
          public void onComplete() {

          }

          @Override
          public void onError(Throwable error) {
            if (retryCount > 2) {
              startLaunchDelayed();
            } else {
              retryCount++;
              requestAdConfigByPackage();
            }
          }
        });
  }

  /**
   * Without a splash code id ads are closed, so checkAdAndInit goes straight to main. The
   * no-argument Handler posts to the current thread's looper, which is the main thread because
   * RxLife.toMain delivers replies there.
   */
  private void startLaunchDelayed() {
    if (TextUtils.isEmpty(AppConfig.getSplashCodeId())) {
      AppConfig.closeAd = true;
    }
    // checkAdAndInit runs after a fixed 500 ms delay.
    new Handler().postDelayed(() -> checkAdAndInit(), 500);
  }

  /**
   * Zero animations make the switch to MainActivity instant; this also covers the early finish in
   * init and the finish in jumpToMain.
   */
  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(0, 0);
  }

  /**
   * When the system brings an existing task forward with this intent, the splash closes at once,
   * without resetting state or querying config.
   */
  @Override
  protected void init() {
    Intent intent = getIntent();
    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
      finish();
      return;
    }
    // Resets the BaseActivity timing fields and marks the launch done before the config request
    // starts.
    BaseActivity.launchTime = 0L;
    BaseActivity.pauseTime = 0L;
    BaseActivity.isLaunched = true;
    // query by channel key only when a real key and splash code id are configured
    if (!"1".equals(AppConfig.getConfigKey()) && !TextUtils.isEmpty(AppConfig.getSplashCodeId())) {
      requestAdConfigByChannel();
    } else {
      // E.g. a config key of "1" or an empty splash code id uses the package-name query.
      requestAdConfigByPackage();
    }
  }

  /**
   * Title removal and fullscreen flags must be set before any content view is set, so they come
   * before super.onCreate; requestWindowFeature throws if content is already set.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_launcher;
  }


}
