/*
 * Main screen: hides the toolbar, fills the content with a MyWebview that loads the portal start
 * address, and passes five portal addresses to the view through setNoGobackList. Because
 * KeyDownOut returns true, back presses here take BaseActivity's press-twice-to-exit path instead
 * of the closing animation.
 */
package com.norrodor.WenXianSanZi;

import android.view.View;

import com.norrodor.CustomView.MyWebview;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    private String http_url = "https://portal.example";

    private MyWebview mMywebview;


    @Override
    protected Integer setRootView() {
        setTitleDisplay(false);
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // Fetched with $$, so the web view gets no click listener from this activity.
        mMywebview = $$(R.id.mywebview);
        mMywebview.setIsdialog(true);
        mMywebview.loadUrl(http_url);

        List<String> list = new ArrayList<>();
        list.add("https://portal.example/Home/Login");
        list.add("https://portal.example/Home/Register");
        list.add("https://portal.example/Home/Index");
        list.add("https://portal.example/TZXW/TZXWList/10");
        list.add("https://portal.example/Report/ReportList");
        mMywebview.setNoGobackList(list);

    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Calling super keeps clickview up to date for the screen animations.
        super.onClick(v);
    }

    @Override
    protected boolean KeyDownOut() {
        return true;
    }


}
