/*
 * Shows ten circular quick-menu entries on a CircleLayout and routes their selection and clicks to
 * submenu items. On view creation it binds views, attaches a presenter, collects the layout's
 * first ten children, defers radius and padding setup until after layout, and loads icons from
 * RohaSubmenuManager. Selecting an entry shows its label and clicking runs its listener, both
 * found by matching view ids against the frame array. Exit posts an overlay-update event and then
 * navigates back.
 */
package kr.co.daldetor.commander2.main.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import de.hdodenhof.circleimageview.CircleImageView;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.common.view.CircleLayout;
import kr.co.daldetor.commander2.main.presenter.MainSubQuickMenuPresenter;
import kr.co.daldetor.commander2.setting.RohaSubmenuItem;
import kr.co.daldetor.commander2.setting.RohaSubmenuManager;

public class MainSubQuickMenuFrag extends Fragment implements MainSubQuickMenuView {

    CircleLayout cl_menu;

    LinearLayout ll_pad;

    TextView tv_menu_label;

    /**
     * menus and menuItems are parallel by index: menus[i] displays menuItems[i], so both must hold
     * ten entries.
     */
    FrameLayout[] menus = new FrameLayout[10];
    RohaSubmenuItem[] menuItems = new RohaSubmenuItem[10];

    MainSubQuickMenuPresenter presenter;

    /**
     * The radius travels in the arguments Bundle and is read back in onCreateView.
     */
    public static MainSubQuickMenuFrag newInstance(float radius) {
        Bundle args = new Bundle();
        args.putFloat("radius", radius);

        MainSubQuickMenuFrag fragment = new MainSubQuickMenuFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_main_sub_quick_menu, container, false);
        ButterKnife.bind(this, view);

        presenter = new MainSubQuickMenuPresenter();
        presenter.attachView(this);

        tv_menu_label = (TextView) view.findViewById(R.id.tv_menu_label);
        cl_menu = (CircleLayout) view.findViewById(R.id.cl_menu);
        ll_pad = (LinearLayout) view.findViewById(R.id.ll_pad);

        cl_menu.setFirstChildPosition(CircleLayout.FirstChildPosition.values()[2]);

        // Expects the layout's first ten children to be FrameLayouts; any other view type there
        // throws ClassCastException.
        for (int i = 0; i < 10; i++) {
            menus[i] = (FrameLayout) cl_menu.getChildAt(i);
        }

        final float radius = getArguments().getFloat("radius");
        // post defers the call until cl_menu has been laid out, because getWidth returns zero
        // before layout and the padding would then be zero.
        cl_menu.post(() -> initCircle(radius));

        updateMenu();

        return view;
    }

    void updateMenu() {

        // getMenu must return at least ten items, or the loop below indexes past its end.
        menuItems = RohaSubmenuManager.getMenu(getContext());
        for (int i = 0; i < 10; i++) {
            // Each frame's first child is taken as its icon view.
            CircleImageView civ = (CircleImageView) menus[i].getChildAt(0);
            civ.setImageResource(menuItems[i].getImg());
        }

        cl_menu.setOnItemSelectedListener(v -> {
            for (int i = 0; i < menus.length; i++) {
                if (menus[i].getId() == v.getId()) {
                    // If no frame id matches, the label keeps its previous text.
                    tv_menu_label.setText(menuItems[i].getLabel());
                }
            }
        });

        cl_menu.setOnItemClickListener(new CircleLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                for (int i = 0; i < menus.length; i++) {
                    if (view.getId() == menus[i].getId()) {
                        menuItems[i].getListener().onClick(view);
                    }
                }
            }
        });
    }

    public void initCircle(float radius) {
        int width = cl_menu.getWidth() / 2;
        cl_menu.setRadius(radius);

        // left padding scaled against a 720-unit reference width
        int left = ((width * 30) / 720);

        ll_pad.setPadding(left, 0, 0, 0);
    }

    @OnClick(R.id.btn_exit_menu)
    public void exit() {
        // The event is posted before going back so subscribers refresh the overlay.
        RxEventBusProvider.provide().post("update_overlay");
        getActivity().onBackPressed();
    }

    @Override
    public void onDetach() {
        // The presenter drops its view reference before the fragment detaches.
        presenter.detachView();
        super.onDetach();
    }

    @Override
    public void notConnectNetworking() {
        presenter.notConnectNetworking();
    }

}
