/*
 * Shows a three-column grid of five fixed submenu entries, each with an icon, a label and a check
 * mark, and lets the user toggle an entry by tapping it. onCreate binds the RecyclerView, then
 * gives it a GridLayoutManager and a SubmenuAdapter. The adapter owns the item array. Its tap
 * handler flips the item's checked field and swaps the check image in place, so the state lives
 * only in the adapter's item objects, which are built anew each time onCreate runs.
 */
package kr.co.daldetor.commander2.setting.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.setting.RohaSubmenuItem;

public class EditSubmenuActivity extends AppCompatActivity {
    @BindView(R.id.rv_menu) RecyclerView rv_menu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_submenu);
        // Must run after setContentView, because ButterKnife looks up rv_menu in the inflated
        // layout and the field stays null until then.
        ButterKnife.bind(this);

        // Three spans per row, so the five items lay out as a row of three followed by a row of
        // two.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        SubmenuAdapter adapter = new SubmenuAdapter(this);
        rv_menu.setLayoutManager(layoutManager);
        rv_menu.setAdapter(adapter);

    }

    class SubmenuAdapter extends RecyclerView.Adapter<SubmenuAdapter.ViewHolder> {

        Context mContext;
        RohaSubmenuItem[] items;

        SubmenuAdapter(Context context) {
            mContext = context;

            // Array order is the on-screen order. The labels are resolved from the context once,
            // when the adapter is built.
            items = new RohaSubmenuItem[] {new RohaSubmenuItem(R.drawable.subnav_btn_blocklist, mContext.getString(R.string.block_list)),
                new RohaSubmenuItem(R.drawable.subnav_btn_utilization, mContext.getString(R.string.use_way)),
                new RohaSubmenuItem(R.drawable.subnav_btn_sound, mContext.getString(R.string.sound)),
                new RohaSubmenuItem(R.drawable.subnav_btn_vibration, mContext.getString(R.string.vibration)),
                new RohaSubmenuItem(R.drawable.subnav_btn_userinfo, mContext.getString(R.string.user_info))
            };
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.activity_edit_submenu_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            RohaSubmenuItem item = items[position];
            // The check image is chosen from the item's current state on every bind, so a recycled
            // holder never keeps the mark of its previous item.
            int i = item.checked ? R.drawable.img_subnav_checked: R.drawable.img_subnav_uncheck;

            holder.iv_menu.setImageResource(item.getImg());
            holder.iv_checked.setImageResource(i);
            holder.tv_menu.setText(item.getLabel());

            // The listener is replaced on each bind. The lambda captures this item object, so a
            // tap toggles the model directly and a later rebind shows the toggled state.
            holder.getView().setOnClickListener(v -> {
                item.checked = !item.checked;
                int i2 = item.checked ? R.drawable.img_subnav_checked: R.drawable.img_subnav_uncheck;
                holder.iv_checked.setImageResource(i2);
            });
        }

        @Override
        public int getItemCount() {
            // Always five, the length of the array built in the constructor.
            return items.length;
        }

        /**
         * Looks up the three child views once per inflated row, so binding does no further
         * findViewById calls.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            View mView;

            CircleImageView iv_menu;
            ImageView iv_checked;
            TextView tv_menu;

            public ViewHolder(View itemView) {
                super(itemView);

                iv_menu = (CircleImageView) itemView.findViewById(R.id.iv_menu);
                iv_checked  = (ImageView) itemView.findViewById(R.id.iv_checked);
                tv_menu = (TextView) itemView.findViewById(R.id.tv_menu);
                mView = itemView;
            }

            public View getView() {
                return mView;
            }
        }
    }
}
