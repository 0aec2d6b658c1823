/*
 * Lets the user pick how many days a share stays valid from three rows and stores the choice in
 * app config. The row checked on open is found by looking up the stored value in VALIDITY_DAYS,
 * and tapping a row checks it and saves the matching day count.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.utils.AppConfigUtil;
import cn.evledex.thinkdrive.ui.adapter.ShareValiditySettingAdapter;
import cn.evledex.thinkdrive.ui.utils.ActivityUtils;
import cn.evledex.thinkdrive.ui.widgets.titlebar.SimpleTitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareValiditySettingActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener{
	
	protected TitleBarView mTitleBarView = null;
	
	private ListView mListView ;
	private ShareValiditySettingAdapter mAdapter ;
	// Days of the rows of initTestData(), in order.
	private static final Integer[] VALIDITY_DAYS = {1, 7, 15};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_validity_setting);
		mTitleBarView =(TitleBarView) findViewById(R.id.thinkdrive_titlebar);
		mTitleBarView.change2Model(1);
		mTitleBarView.setTitle(R.string.setting_share_validity_setting);
		mTitleBarView.setTitleBarOnClickListener(new SimpleTitleBarOnClickListener(){
			@Override
			public void onBackBtnClick(View v) {
				ActivityUtils.animFinish(ShareValiditySettingActivity.this, R.anim.splash_in, 0);
			}
		});
		mListView = (ListView)findViewById(R.id.listview);
		mAdapter = new ShareValiditySettingAdapter(this,initTestData());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// indexOf maps the stored days to a row: 7 gives 1, checking the second row; a value not
		// in the array gives -1.
		mAdapter.setCheckPosition(Arrays.asList(VALIDITY_DAYS).indexOf(AppConfigUtil.getInstance().getShareValidity()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// No header is added to this list, so position indexes VALIDITY_DAYS directly.
		mAdapter.setCheckPosition(position);
		// Stored, so the share sheet offers this validity.
		AppConfigUtil.getInstance().setShareValidity(VALIDITY_DAYS[position]);
		
	}
	
	/**
	 * Labels must match VALIDITY_DAYS in count and order, or a tap saves the wrong day count or
	 * goes past the array.
	 */
	public List<String> initTestData(){
		List<String> list = new ArrayList<String>();
		list.add("1天");
		list.add("7天");
		list.add("15天");
		return list;
	}
}
