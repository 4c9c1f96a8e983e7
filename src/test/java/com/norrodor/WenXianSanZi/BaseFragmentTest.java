/*
 * Checks that BaseFragment inflates the layout its subclass names, runs the init steps in order,
 * binds clicks through $, and toasts a field's hint when it is empty. RowFragment records each
 * step and is added to MainActivity's content layout.
 */
package com.norrodor.WenXianSanZi;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /** A screen built on BaseFragment, as the app's own fragments are. */
    public static class RowFragment extends BaseFragment {
        List<String> steps = new ArrayList<>();
        TextView name;

        @Override
        protected int setLayoutResouceId() {
            // The layout must contain tv_qxmc, which initView looks up.
            return R.layout.base_mypermissionsdialog_item;
        }

        @Override
        protected void initView(View v) {
            steps.add("view");
            // $ with a root view finds the view and binds the click that records clickview.
            name = $(v, R.id.tv_qxmc);
        }

        @Override
        protected void initAdapter() {
            steps.add("adapter");
        }

        @Override
        protected void initData() {
            steps.add("data");
        }
    }

    @After
    public void forgetClickedView() {
        BaseActivity.clickview = null;
    }

    @Test
    public void inflatesRunsInitAndBinds() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RowFragment fragment = new RowFragment();
        // commitNow runs the fragment's view creation and init steps before the checks below.
        main.getSupportFragmentManager().beginTransaction().add(R.id.lin_main, fragment).commitNow();
        assertSame(fragment.mRootView, fragment.getView());
        assertEquals("[view, adapter, data]", fragment.steps.toString());
        assertSame(fragment.name, fragment.mRootView.findViewById(R.id.tv_qxmc));
        fragment.name.performClick();
        assertSame(fragment.name, BaseActivity.clickview);

        EditText phone = new EditText(main);
        phone.setHint("请输入手机号");
        // true means the field is empty, and its hint is toasted.
        assertTrue(BaseFragment.isViewTextToastHint(phone));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13812345678");
        assertFalse(BaseFragment.isViewTextToastHint(phone));
    }
}
