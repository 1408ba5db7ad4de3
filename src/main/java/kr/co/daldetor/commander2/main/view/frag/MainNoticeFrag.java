package kr.co.daldetor.commander2.main.view.frag;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kr.co.daldetor.commander2.R;

/**
 * One page of MainNoticeDialog: the notice at "page" of the main_notice_pages array.
 */
public class MainNoticeFrag extends Fragment {

    public static MainNoticeFrag create(int page) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        MainNoticeFrag fragment = new MainNoticeFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_main_notice, container, false);
        String[] pages = getResources().getStringArray(R.array.main_notice_pages);
        ((TextView) view.findViewById(R.id.tv_notice)).setText(pages[getArguments().getInt("page")]);
        return view;
    }
}
