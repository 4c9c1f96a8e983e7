/*
 * Base for fragments: onCreateView inflates the layout from the no-argument setLayoutResouceId,
 * runs initView with the root view, then initAdapter and initData. onAttach stores the host
 * activity in a static field shared by all fragments, and the toast helper uses it. Views fetched
 * with $ get this fragment as click listener, and onClick records the view in
 * BaseActivity.clickview for the screen animations. The static text helpers trim EditText text but
 * take other TextView text as it is.
 */
package com.norrodor.WenXianSanZi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrodor.Dialog.DialogUtil;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so it holds the activity of whichever fragment attached most recently.
     */
    protected static Activity mActivity;
    protected View mRootView;


    /**
     * Returns its argument unchanged; the layout actually inflated comes from the abstract
     * no-argument version.
     */
    public int setLayoutResouceId(int setLayoutResouceId) {
        return setLayoutResouceId;
    }

    /**
     * 实例化适配器等
     */
    protected abstract void initAdapter();

    /**
     * 初始化视图控件
     */
    protected abstract void initView(View v);

    /**
     * 初始化基本数据
     */
    protected abstract void initData();

    /**
     * 设置需要显示的 View
     */
    protected abstract int setLayoutResouceId();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity() is read after super.onAttach, when the fragment is attached to its host.
        initActivity(getActivity());
    }

    private void initActivity(Activity activity) {
        BaseFragment.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mRootView = inflater.inflate(setLayoutResouceId(), container, false);
            initView(mRootView);
            initAdapter();
            initData();
        } catch (Exception e) {
            // An exception from inflation or from the hooks is printed here; the value then left
            // in mRootView is returned, which is null if inflation failed on first creation.
            e.printStackTrace();
        }
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        // Writes the activity's static clickview, so a click inside a fragment sets the animation
        // origin for the next screen.
        BaseActivity.clickview = v;
    }

    public <T extends View> T $(View view, int viewId) {
        View $findViewById = view.findViewById(viewId);
        // Same rule as BaseActivity.$: only TextView and ImageView types and the two layout types
        // get this fragment as listener.
        if (isView($findViewById)) $findViewById.setOnClickListener(BaseFragment.this);
        return (T) $findViewById;
    }

    public <T extends View> T $$(View view, int viewId) {
        return view.findViewById(viewId);
    }

    public <T> boolean isView(T view) {
        if (view instanceof TextView || view instanceof Button || view instanceof ImageButton
                || view instanceof ImageView || view instanceof LinearLayout
                || view instanceof RelativeLayout) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取View中的Text内容
     * @param view
     * @param <T>
     * @return
     */
    public static <T> String getViewText(T view) {
        String str = "";
        if (view instanceof EditText) {
            str = (((EditText) view).getText().toString().trim());
        } else if (view instanceof Button) {
            // Unlike the EditText branch, Button and TextView text is not trimmed, so a TextView
            // holding "  " counts as non-empty in isViewText.
            str = (((Button) view).getText().toString());
        } else if (view instanceof TextView) {
            str = (((TextView) view).getText().toString());
        } else {
            str = "";
        }
        return str;
    }

    /**
     * 判断字符串是否为空
     *
     * @param str
     * @return true 字符串为空
     */
    public static boolean isText(String str) {
        if (TextUtils.isEmpty(str)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断View中是否为空
     *
     * @param view
     * @return true为空
     */
    public static boolean isViewText(View view) {
        if (isText(getViewText(view))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断View中是否为空,并Toast
     *
     * @return true为空
     */
    public static boolean isViewTextToastHint(EditText editText) {
        if (isText(getViewText(editText))) {
            // The EditText needs a hint, because getHint() is converted with toString() directly;
            // the toast goes through the static mActivity.
            String ToastHint = editText.getHint().toString();
            DialogUtil.getInstance().ToastShow(mActivity, ToastHint);
            return true;
        } else {
            return false;
        }
    }

}
