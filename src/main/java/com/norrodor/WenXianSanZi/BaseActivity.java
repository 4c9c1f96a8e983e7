/*
 * Base for the app's screens: it wraps each subclass layout in a shared frame with a toolbar, left
 * and right title buttons and a content container, then drives subclass setup through abstract
 * hooks. onCreate calls setRootView before setContentView, and then calls initView, initAdapter,
 * initListener and initData in that order. Clicks on views registered through $ reach onClick,
 * which stores the view in the static clickview that TouchAnimator reads when the screen opens and
 * closes. Launches made through the startActivityForResult and startIntentForResult wrappers keep
 * their result callbacks in a SparseArray until onActivityResult hands each one its outcome once.
 */
package com.norrodor.WenXianSanZi;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrodor.Dialog.DialogUtil;
import com.norrodor.Utils.ActivityUtil;
import com.norrodor.Utils.AnimatorUtil;

/**
 * Subclasses implement the five abstract hooks; onClick here only records the clicked view, so a
 * subclass that overrides it calls super to keep that recording.
 */
public abstract class BaseActivity extends BasePermissionsActivity implements View.OnClickListener {


    private ImageButton mImgbtnLeft, mImgbtnRight;
    private TextView mTvTitle;
    private LinearLayout lin_main;
    /**
     * 标记再按一次退出程序
     */
    private long exitTime = 0;
    /**
     * Root view inflated from base_activity; the subclass layout is added inside it, and
     * TouchAnimator passes it to AnimatorUtil.
     */
    private View baseview;
    /**
     * This holds the last view clicked through onClick. It is static, so the next activity can use
     * it as the origin of its reveal animation. While it is null, TouchAnimator plays nothing.
     */
    public static View clickview;
    /**
     * Pending result callbacks keyed by the request code derived in setIntent; each entry is
     * removed when its result arrives.
     */
    private SparseArray<ActivityResultCallback> array_resultCallback = new SparseArray<>();
    /**
     * Points at the BaseActivity most recently created or resumed, because both onCreate and
     * onResume reassign it; getInstance, hideBottomUIMenu and the toasts all act through it.
     */
    public static BaseActivity mActivity;
    private Toolbar toolBar;

    /**
     * 初始化视图控件
     */
    protected abstract void initView();

    /**
     * 实例化适配器等
     */
    protected abstract void initAdapter();

    /**
     * 初始化基本数据
     */
    protected abstract void initData();

    /**
     * 监听事件集中放在这里
     */
    protected abstract void initListener();

    /**
     * 设置需要显示的 View
     */
    @LayoutRes
    protected abstract Integer setRootView();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        ActivityUtil.getInstance().addActivity(this);
        baseview = LayoutInflater.from(this).inflate(R.layout.base_activity, null);
        toolBar = (Toolbar) baseview.findViewById(R.id.toolbar);
        mImgbtnLeft = (ImageButton) baseview.findViewById(R.id.imgbtn_left);
        mTvTitle = (TextView) baseview.findViewById(R.id.tv_title);
        mImgbtnRight = (ImageButton) baseview.findViewById(R.id.imgbtn_right);
        lin_main = (LinearLayout) baseview.findViewById(R.id.lin_main);
        // setRootView runs only after toolBar, the title views and lin_main are assigned, so a
        // subclass may call setTitleDisplay, setMainBackgroundColor or hideBottomUIMenu from it;
        // calling it before those lookups would leave those fields null.
        View view = LayoutInflater.from(this).inflate(setRootView(), null);
        // MATCH_PARENT on both axes makes the subclass layout fill lin_main.
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lin_main.addView(view, layoutparams);
        setContentView(baseview);
        // By default the left title button closes the screen through TouchAnimator(false); a later
        // setTitleLeftOnClick call with a non-null listener replaces this.
        setTitleLeftOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TouchAnimator(false);
            }
        });
        // The right button stays hidden until a subclass calls setTitleRightDisplay(true).
        mImgbtnRight.setVisibility(View.GONE);
        // Hooks run in this fixed order, so initListener can use views found in initView, and
        // initData runs last.
        initView();
        initAdapter();
        initListener();
        initData();
        // The opening animation runs only if an earlier click stored clickview; otherwise this
        // call does nothing.
        TouchAnimator(true);
    }

    /**
     * Hands AnimatorUtil the open flag, baseview, clickview and 500; when closing, it first
     * registers a callback that calls finish() once the animation ends. With open true and no
     * clickview, nothing happens.
     */
    private void TouchAnimator(boolean open) {
        if (clickview != null) {
            AnimatorUtil mu = new AnimatorUtil();
            if (open == false) {
                mu.setAnimationCallback(new AnimatorUtil.AnimationCallback() {
                    @Override
                    public void onAnimationEnd() {
                        finish();
                    }
                });
            }
            mu.setAnimatorCircularTouch(open, baseview, clickview, 500l);
        } else if (open == false) {
            // No view to close towards: the activity finishes at once.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Overwrites the shared clickview on every click that reaches this listener, so the last
        // click before a screen opens or closes is the one used.
        clickview = v;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reassigned on resume so that, after returning from another screen, mActivity points at
        // the visible one again.
        mActivity = this;
    }

    //保存BaseActivity的静态实例，在需要的地方直接调用BaseActivity.getInstance()
    public static BaseActivity getInstance() {
        // Returns null until some BaseActivity has run onCreate.
        return mActivity;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from ActivityUtil, pairing with the addActivity call in onCreate.
        ActivityUtil.getInstance().removeActivity(this);
    }

    /**
     * 设置是否显示标题栏
     *
     * @param isShow true显示，false隐藏
     */
    public void setTitleDisplay(boolean isShow) {
        toolBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 标题栏设置文字
     *
     * @param title 文字内容
     */
    public void setTitleText(String title) {
        // A null or empty title falls back to the placeholder text "标题".
        mTvTitle.setText(TextUtils.isEmpty(title) ? "标题" : title);
    }

    /**
     * 设置左按钮是否显示
     *
     * @param isShow true显示，false隐藏
     */
    public void setTitleLeftDisplay(boolean isShow) {
        mImgbtnLeft.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置左按钮点击事件
     *
     * @param myOnClickListener 点击接口
     */
    public void setTitleLeftOnClick(View.OnClickListener myOnClickListener) {
        // A null listener is ignored and the current one stays, which by default is the close
        // animation set in onCreate.
        if (myOnClickListener != null) mImgbtnLeft.setOnClickListener(myOnClickListener);
    }

    /**
     * 设置右按钮是否显示
     *
     * @param isShow true显示，false隐藏
     */
    public void setTitleRightDisplay(boolean isShow) {
        mImgbtnRight.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置mImgbtnRight按钮图标
     *
     * @param imgresId 图标id
     * @param Padding  Padding值
     */
    public void setTitleRightImg(int imgresId, int Padding) {
        // A zero resource id skips both the icon and the padding, so the button keeps its current
        // look.
        if (imgresId != 0) {
            mImgbtnRight.setImageResource(imgresId);
            mImgbtnRight.setPadding(Padding, Padding, Padding, Padding);
        }
    }

    /**
     * 设置右按钮点击事件
     *
     * @param onClickListener 点击接口
     */
    public void setTitleRightOnClick(View.OnClickListener onClickListener) {
        if (onClickListener != null) mImgbtnRight.setOnClickListener(onClickListener);
    }

    /**
     * 设置背景颜色
     *
     * @param color
     */
    public void setMainBackgroundColor(int color) {
        lin_main.setBackgroundColor(color);
    }

    /**
     * 隐藏底部虚拟按键的方法
     */
    public void hideBottomUIMenu() {
        // Acts on mActivity, not on this; during onCreate, for example from setRootView, the two
        // are the same because mActivity is set first.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // On API 12 through 18 only the navigation bar is hidden; from API 19 (KITKAT) the
        // immersive sticky flag is added as well, so a swipe shows the bar only briefly; on API 11
        // and below only the two window flags above apply.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = mActivity.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = mActivity.getWindow().getDecorView();
            int uiOptions =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Pins fontScale to 1.0 so the system font-size setting does not scale text in these
        // screens; the configuration is changed and pushed back with updateConfiguration only when
        // it differs, for example a user scale of 1.3 becomes 1.0.
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only subclasses whose KeyDownOut returns true, such as MainActivity, take the
        // press-twice-to-exit path, and the back key is consumed there.
        if (KeyDownOut() && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // exitTime starts at 0, so the first press always exceeds 1500 ms and shows the toast.
            // Example: presses at t and t+1000 ms exit the app; presses at t and t+2000 ms show
            // the toast again and restart the window from t+2000.
            if ((System.currentTimeMillis() - exitTime) > (1500)) {
                DialogUtil.getInstance().ToastShow(mActivity, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                ActivityUtil.getInstance().exitSystem();
            }
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Other screens start the closing animation, whose end callback finishes the activity,
            // and still pass the key on to the default handling.
            TouchAnimator(false);
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 返回true时，再按一次返回键退出程序，需要的子类重写此方法
     */
    protected boolean KeyDownOut() {
        // The default false keeps the normal back behaviour with the closing animation.
        return false;
    }

    /**
     * 根据类跳转
     *
     * @param cls
     * @param bundle
     * @param ISclose 是否关闭当前页面
     */
    public void startActivityForResult(Class<?> cls, Bundle bundle, boolean ISclose, ActivityResultCallback result) {
        Intent intent = new Intent(this, cls);
        setIntent(intent, bundle, ISclose, result);
    }

    /**
     * 根据类跳转
     *
     * @param cls
     * @param bundle
     * @param ISclose 是否关闭当前页面
     */
    public void startActivityForResult(Class<?> cls, Bundle bundle, boolean ISclose) {
        setIntent(new Intent(this, cls), bundle, ISclose, null);
    }

    /**
     * 根据类跳转
     *
     * @param cls
     * @param ISclose 是否关闭当前页面
     */
    public void startActivityForResult(Class<?> cls, boolean ISclose) {
        setIntent(new Intent(this, cls), null, ISclose, null);
    }

    /**
     * 根据Intent跳转
     */
    public void startIntentForResult(Intent intent, ActivityResultCallback result) {
        // This Intent-based form never closes the current screen.
        setIntent(intent, null, false, result);
    }

    private void setIntent(Intent intent, Bundle bundle, boolean ISclose, ActivityResultCallback result) {
        if (bundle != null) {
            intent.putExtras(bundle);//开启另一Activity的时候给它放个东西
        }
        if (result != null) {
            // Masking to the low 16 bits keeps the code within the range FragmentActivity accepts
            // for request codes; for example a hash of 0x12345678 gives 0x5678 (22136). A second
            // callback with the same masked value replaces the first in the array.
            int requestCode = result.hashCode() & 0xffff;
            array_resultCallback.append(requestCode, result);
            startActivityForResult(intent, requestCode);//第二个参数是请求码，返回到一个新的页面有用
        } else {
            // Without a callback the activity is started plainly, and no result is routed back.
            startActivity(intent);
        }
        // finish() runs after the launch, so the new screen is already requested when this one
        // closes.
        if (ISclose) finish();
    }

    /**
     * Gets one call per launch through onActivityResult: onSuccess with the returned Intent for
     * RESULT_OK, onError for any other result code.
     */
    public interface ActivityResultCallback {
        void onSuccess(Intent data);

        void onError();
    }

    /**
     * 获取Activity传过来的Bundle
     *
     * @return
     */
    public Bundle getIntentBundle() {
        // Holds the extras that setIntent put in from a bundle, or null when the intent carried
        // none.
        return getIntent().getExtras();
    }

    @Deprecated
    public Intent getIntent() {
        return super.getIntent();
    }

    @Deprecated
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Deprecated
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Deprecated
    public void startActivity(Intent intent, @Nullable Bundle options) {
        super.startActivity(intent, options);
    }

    /*
    * 重写Activity返回结果的方法
    * */
    @Deprecated
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looking up and removing before dispatch makes each callback fire at most once; codes
        // with no stored callback, such as those from launches outside these wrappers, are
        // ignored.
        ActivityResultCallback callback = array_resultCallback.get(requestCode);
        array_resultCallback.remove(requestCode);
        if (callback != null) {
            // Any code other than RESULT_OK, including RESULT_CANCELED when the user backs out,
            // goes to onError.
            if (resultCode == RESULT_OK) {
                callback.onSuccess(data);
            } else {
                callback.onError();
            }
        }
    }

    /**
     * Returns true when the trimmed text is empty. For an EditText with a hint, the hint replaces
     * the given message. An empty message shows no toast.
     */
    public <T extends View> boolean isViewEmptyToastHint(T view, String ToastHint) {
        // Relies on getViewText, so a view that is not a TextView always counts as empty.
        if (TextUtils.isEmpty(getViewText(view))) {
            if (view instanceof EditText && ((EditText) view).getHint() != null) {
                ToastHint = ((EditText) view).getHint().toString();
            }
            if (TextUtils.isEmpty(ToastHint) == false) {
                DialogUtil.getInstance().ToastShow(mActivity, ToastHint);
            }
            return true;
        } else {
            return false;
        }
    }

    /*
    * 封装findViewById
    * */
    public <T extends View> T $(int id) {
        View $findViewById = findViewById(id);
        // Registering this activity as the listener sends clicks on the returned view through
        // onClick, which updates clickview; an unknown id yields null, which isView rejects, so
        // null is returned with no listener set.
        if (isView($findViewById)) $findViewById.setOnClickListener(BaseActivity.this);
        return (T) $findViewById;
    }

    public <T extends View> T $$(int id) {
        // Same lookup as $, but no click listener is attached.
        return (T) findViewById(id);
    }

    public <T> boolean isView(T view) {
        // Button and EditText extend TextView, and ImageButton extends ImageView, so those checks
        // are already covered; null gives false.
        if (view instanceof TextView || view instanceof Button || view instanceof ImageButton
                || view instanceof ImageView || view instanceof LinearLayout
                || view instanceof RelativeLayout) {
            return true;
        } else {
            return false;
        }
    }

    public <T extends View> String getViewText(T view) {
        String str = "";
        // EditText and Button both extend TextView, so all three branches trim the text the same
        // way; any other view, and null, gives an empty string.
        if (view instanceof EditText) {
            str = (((EditText) view).getText().toString().trim());
        } else if (view instanceof Button) {
            str = (((Button) view).getText().toString().trim());
        } else if (view instanceof TextView) {
            str = (((TextView) view).getText().toString().trim());
        } else {
            str = "";
        }
        return str;
    }

}
