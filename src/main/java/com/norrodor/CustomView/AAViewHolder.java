/*
 * Row view cache used by the adapter. The constructor inflates the layout and stores itself as the
 * row's tag, and get either builds a new holder or takes the one tagged on a recycled row and
 * updates its position. getView finds a child by id once and keeps it in a SparseArray, so later
 * calls on the same row skip findViewById. The text and image setters build on getView and write
 * only to children of the matching widget type.
 */
package com.norrodor.CustomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 *  适配器ViewHolder
 */

public class AAViewHolder {
    private SparseArray<View> mViews = new SparseArray<>();
    private View mConvertView;
    private int mPosition;

    public AAViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mPosition = position;
        this.mViews = new SparseArray<>();
        // With attachToRoot false, parent only supplies layout params; the list view attaches the
        // row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get reads this tag back when the row is recycled, so a convertView passed to get has to
        // come from this constructor, or the cast and the position update on the returned holder
        // fail.
        mConvertView.setTag(this);
    }

    /**
     * 每次通过AAViewHolder.get(Context context, View convertView, ViewGroup parent, int layoutId,
     * int position, boolean isRefresh);在这里来判断是否已存在
     *
     * @param context
     * @param convertView
     * @param parent
     * @param layoutId
     * @param position
     * @return
     */

    public static AAViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position, boolean isRefresh) {
        // isRefresh forces a new inflate even when a recycled row is offered, which also drops the
        // cached child views.
        if (isRefresh || convertView == null) {
            return new AAViewHolder(context, parent, layoutId, position);
        } else {
            AAViewHolder mHolder = (AAViewHolder) convertView.getTag();
            // Only the position needs updating; the cached children stay valid because the
            // recycled row has the same layout.
            mHolder.mPosition = position;
            return mHolder;
        }
    }

    /**
     * 通过viewId获取控件
     *
     * @param viewId
     * @return
     */
    public <T extends View> T getView(int viewId) {
        //查找是否已保存
        try {
            View mView = mViews.get(viewId);
            //没保存
            if (mView == null) {
                //findViewById查找
                mView = mConvertView.findViewById(viewId);
                // A child is made visible only on its first lookup for this row; later cached hits
                // return it as it was left.
                mView.setVisibility(View.VISIBLE);
                mViews.put(viewId, mView);
            }
            return (T) mView;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setViewText(int viewId, String text) {
        // Null or empty text becomes "", so a recycled row is cleared instead of keeping old text.
        if (TextUtils.isEmpty(text)) text = "";
        View mView = getView(viewId);
        if (mView == null) return;
        if (mView instanceof TextView)
            ((TextView) mView).setText(text);
        if (mView instanceof EditText)
            ((EditText) mView).setText(text);
        if (mView instanceof Button)
            ((Button) mView).setText(text);
    }

    /**
     * @param viewId
     * @param bm     直接是一张图片的获取
     */
    public void setImageBitmap(int viewId, Bitmap bm) {
        View mView = getView(viewId);
        // Missing ids and views that are not ImageView are ignored.
        if (mView instanceof ImageView)
            ((ImageView) mView).setImageBitmap(bm);
    }

    /**
     * @param viewId
     * @param resId  需要覆盖一张图片的时候不用再创建资源了直接导入resourceId即可
     */

    public void setImageResource(int viewId, int resId) {
        View mView = getView(viewId);
        if (mView instanceof ImageView)
            ((ImageView) mView).setImageResource(resId);
    }
}
