/*
 * Generic list adapter base. It holds a list of items and a row layout id. For each row it asks
 * AAViewHolder.get for a recycled or newly inflated row, sets an entry animation the first time a
 * position is shown, and then passes the holder and item to the subclass's convert to fill the
 * views. The data list, the first-shown map keyed by position, and the latest holder are shared
 * across getView calls. addTop, resetData and addData change the list and notify the list view so
 * rows are fetched again. A per-position colour map and a selected position are stored only for
 * callers or subclasses to read back.
 */
package com.norrodor.CustomView;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.norrodor.WenXianSanZi.BaseApplication;
import com.norrodor.WenXianSanZi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  实现万用Adapter
 */

public abstract class AAComAdapter<T> extends BaseAdapter {

    protected LayoutInflater mInflater;
    protected Context mContext;
    /**
     * Starts empty so getCount is 0 before any data arrives. The second constructor replaces it
     * with the caller's list object itself, so changes made through the adapter show up in that
     * list and the other way round.
     */
    protected List<T> mDatas = new ArrayList<>();
    private int mlayoutId;
    /**
     * Selected position; -1 means nothing selected until setSelectItem is called.
     */
    private int pos = -1;
    /**
     * Holder from the most recent getView call, returned by getHolder; it changes with every row
     * drawn.
     */
    private AAViewHolder holder;
    private SparseArray<String> arraycolor = new SparseArray<>();
    /**
     * When true, AAViewHolder.get inflates a new row every time instead of reusing convertView;
     * only the third constructor sets it.
     */
    private boolean showFresh = false;
    /**
     * Maps a position to whether its entry animation has been set; a missing or false entry means
     * the next getView for that position animates.
     */
    private Map<Integer, Boolean> isFrist = new HashMap<>();

    /**
     * 创建空适配器 稍后填充数据
     *
     * @param context
     * @param layoutId 创建Item显示布局ID
     */

    public AAComAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.mlayoutId = layoutId;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 创建适配器 并且把数据初始化
     *
     * @param context
     * @param layoutId
     * @param mDatas
     */
    public AAComAdapter(Context context, int layoutId, List<T> mDatas) {
        this.mContext = context;
        this.mlayoutId = layoutId;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(mContext);
    }

    public AAComAdapter(Context context, int layoutId, boolean isFresh) {
        this.mContext = context;
        this.mlayoutId = layoutId;
        mInflater = LayoutInflater.from(mContext);
        this.showFresh = isFresh;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = AAViewHolder.get(mContext, convertView, parent, mlayoutId, position, showFresh);
        // Example: the first time position 3 is drawn the map has no entry, so the animation is
        // attached and 3 maps to true; scrolling back to position 3 later skips it.
        if (isFrist.get(position) == null || !isFrist.get(position)) {
            Animation mAnimation = AnimationUtils.loadAnimation(BaseApplication.getInstance(), R.anim.base_listview_item_animation);
            holder.getConvertView().setAnimation(mAnimation);
            isFrist.put(position, true);
        }
        // convert runs on every call, recycled row or not, so a subclass has to set every view it
        // uses, or a reused row keeps the previous item's values.
        convert(holder, getItem(position));

        return holder.getConvertView();
    }

    /**
     * 需要在子类实现此方法
     *
     * @param holder
     * @param t
     */
    public abstract void convert(AAViewHolder holder, T t);

    /**
     * 在第一个数据前添加一个数据源
     *
     * @param item:T 数据源类型
     */
    public void addTop(T item) {
        mDatas.add(0, item);
        // Inserting at index 0 shifts every item down by one, but the map is keyed by index, so
        // only position 0 is reset to animate; other positions keep the flags they had.
        isFrist.put(0, false);
        notifyDataSetChanged();
    }

    public void addTextColor(int position, String color) {
        // Re-creates the map only if it is null, so colours added earlier are kept.
        if (arraycolor == null) arraycolor = new SparseArray<>();
        arraycolor.put(position, color);
    }

    public String getTextColor(int position) {
        return arraycolor.get(position);
    }

    public AAViewHolder getHolder() {
        return holder;
    }

    /**
     * 重新设置适配器的数据源
     *
     * @param mDatas
     */
    public void resetData(List<T> mDatas) {
        // This clears and refills the list the adapter holds. After the second constructor, that
        // is the caller's own list, so the new data is copied before the clear.
        List<T> datas = new ArrayList<>(mDatas);
        this.mDatas.clear();
        this.mDatas.addAll(datas);
        notifyDataSetInvalidated();
    }

    /**
     * 在原来的数据后面 追加新的数据列表
     *
     * @param mDatas
     */
    public void addData(List<T> mDatas) {
        // Appended items land on positions with no map entry, so each animates when first shown.
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    public Context getcontext() {
        return mContext;
    }


    /**
     * 获取数据集合
     *
     * @return
     */
    public List<T> getList() {
        return mDatas;
    }

    /**
     * 获取当前选中项
     *
     * @return
     */
    public int getSelectItem() {
        return pos;
    }

    /**
     * 设置当前选中项
     *
     * @param pos
     */
    public void setSelectItem(int pos) {
        this.pos = pos;
    }

    /**
     * A click position from a ListView counts header views, so subtracting getHeaderViewsCount
     * turns it into a data index; with one header, clicked position 3 gives item 2. Any other
     * parent type passes the position through unchanged.
     */
    public T getPositionItem(View parent, int position) {
        if (parent instanceof ListView) {
            int headerCount = ((ListView) parent).getHeaderViewsCount();
            position = position - headerCount;
        }
        return getItem(position);
    }
}
