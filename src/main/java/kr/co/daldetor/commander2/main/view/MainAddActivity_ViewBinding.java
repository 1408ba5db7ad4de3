/*
 * Assigns MainAddActivity's nine view fields from a layout. The one-argument constructor searches
 * the activity's decor view, and the two-argument one searches the given source. Every lookup is
 * required, so a missing id or a view of the wrong class throws, naming the field. unbind nulls
 * the same fields and forgets the target; a second call throws IllegalStateException.
 */
package kr.co.daldetor.commander2.main.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.daldetor.commander2.R;

public class MainAddActivity_ViewBinding implements Unbinder {
    private MainAddActivity target;

    @UiThread
    public MainAddActivity_ViewBinding(MainAddActivity target) {
        // The decor view holds the layout only after setContentView, so this constructor must run
        // after it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainAddActivity_ViewBinding(MainAddActivity target, View source) {
        this.target = target;

        // Typed lookups check the view against the declared widget class; plain findRequiredView
        // keeps the result as a View.
        target.tv_btn_confirm = Utils.findRequiredViewAsType(source, R.id.tv_btn_confirm, "field 'tv_btn_confirm'", Button.class);
        target.searchEt = Utils.findRequiredViewAsType(source, R.id.searchEt, "field 'searchEt'", EditText.class);
        target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
        target.btn_tutorial = Utils.findRequiredView(source, R.id.btn_tutorial, "field 'btn_tutorial'");
        target.coverContainer = Utils.findRequiredView(source, R.id.add_friend_container, "field 'coverContainer'");
        target.coverContainer1 = Utils.findRequiredView(source, R.id.add_friend_container1, "field 'coverContainer1'");
        target.coverContainer2 = Utils.findRequiredView(source, R.id.add_friend_container2, "field 'coverContainer2'");
        target.img_search = Utils.findRequiredViewAsType(source, R.id.imageView8, "field 'img_search'", ImageView.class);
        target.tabview_tooltips = Utils.findRequiredView(source, R.id.tabview_tooltip, "field 'tabview_tooltips'");
    }

    @Override
    @CallSuper
    public void unbind() {
        MainAddActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first is what makes a repeated unbind fail instead of nulling fields
        // twice.
        this.target = null;

        target.tv_btn_confirm = null;
        target.searchEt = null;
        target.backImg = null;
        target.btn_tutorial = null;
        target.coverContainer = null;
        target.coverContainer1 = null;
        target.coverContainer2 = null;
        target.img_search = null;
        target.tabview_tooltips = null;
    }
}
