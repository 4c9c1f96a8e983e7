/*
 * WebView subclass that configures itself in the constructor (JavaScript, wide viewport, file
 * access, hidden scrollbars and zoom buttons) and installs three listeners. A chrome client drives
 * an optional external ProgressBar, a page client shows a LoadingDialog and routes links, and a
 * download listener saves files to local storage and opens them. Callers tune behavior through
 * setProgressBar, setIsdialog, setIsURL, setIsZoom and setNoGobackList. The back key walks the
 * WebView history unless the current page's URL contains an entry of the no-go-back list, in which
 * case the key goes to default handling.
 */
package com.norrodor.CustomView;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.ZoomButtonsController;

import com.norrodor.Dialog.LoadingDialog;
import com.norrodor.Http.MyHttpRequest;
import com.norrodor.Utils.CommonClass;
import com.norrodor.Utils.LogConstants;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MyWebview extends WebView {

	/**
	 * Substrings of URLs on which the back key must not go back in history; it stays non-null
	 * because the setter replaces its contents rather than the list itself.
	 */
	private List<String> NoGobackList = new ArrayList<String>();
	private ProgressBar progressBar;
	/**
	 * isdialog decides whether loadingDialog is shown on page start; isURL decides the result of
	 * shouldOverrideUrlLoading when there is no hit test result. Both are false until set.
	 */
	private boolean isdialog,isURL;
	private Context mcontext;
	private LoadingDialog loadingDialog;

	public MyWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
		loadingDialog = new LoadingDialog(context);

		getSettings().setJavaScriptEnabled(true);// 允许使用js
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
		getSettings().setSavePassword(false);// 不保存密码
		getSettings().setUseWideViewPort(true);// 将图片调整到适合webview的大小
		getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕大小
		getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING); // 支持内容重新布局
		getSettings().setAllowFileAccess(true);//设置可以访问文件
		getSettings().setLoadsImagesAutomatically(true);//支持自动加载图片
		getSettings().setDefaultTextEncodingName("utf-8");//设置编码格式
		this.setVerticalScrollBarEnabled(false); // 禁止纵向滚动
		this.setHorizontalScrollBarEnabled(false);  //禁止横向滚动
		// API 11 and up can hide the on-screen zoom buttons through settings; older versions fall
		// back to reflection in setZoomControlGone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			getSettings().setDisplayZoomControls(false);
		}else {
			setZoomControlGone();
		}
		//设置webChrome client 控制进度条
		this.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (progressBar != null) {
					// WebView reports progress from 0 to 100, so 100 means the page is done and
					// the bar is hidden; setProgressBar sets max to 100 to match this range.
					if (newProgress == 100) {
						progressBar.setVisibility(GONE);
					} else {
						progressBar.setVisibility(VISIBLE);
						progressBar.setProgress(newProgress);
					}
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		//设置 webView Client 加载监听
		this.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (isdialog)
					loadingDialog.show();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Dismisses whenever the dialog is showing, so one opened while isdialog was true
				// is still closed after the flag has been cleared.
				if (loadingDialog.isShowing())
					loadingDialog.dismiss();
				super.onPageFinished(view, url);
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书错误时由默认处理取消加载
				super.onReceivedSslError(view, handler, error);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogConstants.getInstance().Log(url);
				// A URL whose text does not begin with "http" (for example a mailto: or tel: link)
				// is handed to another app instead of being loaded here.
				if (!url.startsWith("http") && !url.startsWith("https")) {// 检查URL的头部是以什么../开始的
					Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));// 隐式跳转
					in.addCategory(Intent.CATEGORY_BROWSABLE);
					// Clearing the component and selector keeps the intent implicit, so the system
					// picks the handling app from the URI and the BROWSABLE category alone.
					in.setComponent(null);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						in.setSelector(null);
					}
					try {
						mcontext.startActivity(in);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					// Returning true in both outcomes stops the WebView from trying to load a
					// scheme it cannot show; if no app handles it, the link does nothing.
					return true;
				}
				// A non-null hit test result lets the WebView load the URL itself. Otherwise isURL
				// true also lets it load, while false cancels the navigation.
				if (view.getHitTestResult() != null) {
					return false;
				} else {
					return !isURL;
				}
			}
		});

		this.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, final String contentDisposition, String mimetype, long contentLength) {
				// The file goes into the "WebView" folder from CommonClass.getPathFile, named by
				// CommonClass.getUrlName from the URL. On success it is opened with
				// CommonClass.setOpenFile; failures are ignored.
				final String filePath = CommonClass.getPathFile("WebView") + "/"
						+ CommonClass.getUrlName(url);
				MyHttpRequest.getInstance(context).DownloadFile(url, filePath, true, true, new MyHttpRequest.DownloadFileCallback() {
					@Override
					public void onSuccess(String ResultPath) {
						CommonClass.setOpenFile(context,ResultPath);
					}
					@Override
					public void onFailure() {

					}
				});
			}
		});
	}

	/**
	 * The argument must be non-null; the chrome client only updates a bar once one has been set
	 * here.
	 */
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
		this.progressBar.setMax(100);
	}
	/**
	 * 若为TRUE，加载页面时会显示加载对话框
	 */
	public void setIsdialog(boolean isdialog) {
		this.isdialog = isdialog;
	}

	/**
	 * 若为TRUE，由本WebView加载非点击触发的链接
	 */
	public void setIsURL(boolean isURL) {
		this.isURL = isURL;
	}

	public void setIsZoom(boolean isZoom){
		getSettings().setSupportZoom(isZoom);
		getSettings().setBuiltInZoomControls(isZoom);
	}
	/*   隐藏缩放控件  */
	public void setZoomControlGone(){
		Field zoomField;
		try {
			// Replaces WebView's private zoom controller field with one whose controls are hidden.
			// If the field is missing or inaccessible, the error is logged and the default
			// controls remain.
			zoomField = WebView.class.getDeclaredField("mZoomButtonsController");
			zoomField.setAccessible(true);
			ZoomButtonsController zoomController = new ZoomButtonsController(this);
			zoomController.getZoomControls().setVisibility(GONE);
			try {
				zoomField.set(this, zoomController);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	public List<String> getNoGobackList() {
		return NoGobackList;
	}

	public void setNoGobackList(List<String> noGobackList) {
		// Copies the given entries into the existing list, so later changes to the caller's list
		// have no effect here; a null argument throws from addAll.
		NoGobackList.clear();
		NoGobackList.addAll(noGobackList);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key while history exists is handled here; every other key, and back with
		// no history, gets default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
			if (NoGobackList != null) {
				String myLastUrl = myLastUrl();
				for ( String str: NoGobackList) {
					// Matching is by substring: an entry "login" blocks going back from any
					// current URL containing it and passes the key to default handling instead.
					if (myLastUrl.contains(str)) {
						return super.onKeyDown(keyCode, event);
					}
				}
			}
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns the URL of the current history entry (the page shown now, not the previous one), or
	 * an empty string when the history is empty or the entry is missing.
	 */
	private String myLastUrl() {
		WebBackForwardList historyStack = this
				.copyBackForwardList();
		if (historyStack != null && historyStack.getSize() != 0) {
			WebHistoryItem mCurrentHist = historyStack
					.getItemAtIndex(historyStack.getCurrentIndex());
			if (mCurrentHist != null) {
				return mCurrentHist.getUrl();
			}
		}

		return "";
	}

}
