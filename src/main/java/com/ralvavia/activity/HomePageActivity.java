/*
 * Hosts the bottom tab bar. Each of the four tabs swaps the content area for a newly built
 * fragment through changeFragment and restyles every tab icon and label. The plus button instead
 * opens AddFragment through goToFragment and flips the toolbar icon, which onResume flips back.
 * The "my" tab picks MyFragment or EnterpriseMyFragment from LookApplication.identity. On creation
 * the screen shows IndexFragment and broadcasts the action cn.look.action.kill_activity.
 */
package com.ralvavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordenia.BaseActivity;
import com.lordenia.LookApplication;
import com.ralvavia.fragment.AddFragment;
import com.ralvavia.fragment.EnterpriseMyFragment;
import com.ralvavia.fragment.IndexFragment;
import com.ralvavia.fragment.MyFragment;
import com.ralvavia.fragment.OkayFragment;
import com.ralvavia.fragment.SomethingFragment;
import com.ralvavia.lordenia.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 首页界面
 */

public class HomePageActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(id = R.id.layout_zhaoshi)
	private FrameLayout layout_zhaoshi;
	@ViewInject(id = R.id.layout_wode)
	private FrameLayout layout_wode;
	@ViewInject(id = R.id.layout_shouye)
	private FrameLayout layout_shouye;
	@ViewInject(id = R.id.img_zhaoshi)
	private ImageView zhaoshiIv;
	@ViewInject(id = R.id.text_zhaoshi)
	private TextView zhaoshiTx;
	@ViewInject(id = R.id.img_shouye)
	private ImageView shouyeIv;
	@ViewInject(id = R.id.text_shouye)
	private TextView shouyeTx;

	@ViewInject(id = R.id.img_wode)
	private ImageView wodeIv;
	@ViewInject(id = R.id.text_wode)
	private TextView wodeTx;
	@ViewInject(id = R.id.img_toolbar)
	private ImageView toolbarIv;
	@ViewInject(id = R.id.fl_ck)
	private FrameLayout fl_ck;
	@ViewInject(id = R.id.layout_youshi)
	private FrameLayout layout_youshi;
	@ViewInject(id = R.id.img_youshi)
	private ImageView youshiIv;
	@ViewInject(id = R.id.text_youshi)
	private TextView youshiTx;
	/**
	 * This is injected from the same R.id.img_toolbar as toolbarIv, so both fields refer to one
	 * view: the tab cases use toolbarIv, while the plus button and onResume use this field.
	 */
	@ViewInject(id = R.id.img_toolbar)
	ImageView imageView;
	FrameLayout fmpan;

	public boolean isReverse = false;

	private SomethingFragment somethingfragment;// 找人fragment
	private IndexFragment indexfragment;// 首页fragment
	private OkayFragment okayfragment;// 友事fragment
	private MyFragment myframent;// 我的fragment
	private EnterpriseMyFragment enterpriseMyFragment;//企业我的fragment
	private AddFragment addframent;// 添加fragment
	String personal;
	String enterprise;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page);
		FinalActivity.initInjectedView(this);
		initView();
		// Sent every time this activity is created, including when it is reached after a password
		// reset.
		killActivity();//杀死其他界面
	}

	/**
	 * 杀死除当前界面 的所有界面
	 */
	private void killActivity() {
		Intent intent = new Intent();
		intent.setAction("cn.look.action.kill_activity");
		sendBroadcast(intent);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		layout_shouye.setOnClickListener(this);
		layout_zhaoshi.setOnClickListener(this);
		layout_youshi.setOnClickListener(this);
		layout_wode.setOnClickListener(this);
		fl_ck.setOnClickListener(this);
		//首次加载首页fragment
		indexfragment = new IndexFragment();
		// The index tab's styling comes from the layout at start; only its fragment is set here.
		changeFragment(indexfragment);

	}

	@Override
	protected void onRestart() {
		System.out.println("onRestart");
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//点击首页
		case R.id.layout_shouye:
			// Each tab case sets all four icons and label colours explicitly, its own to the
			// selected drawable and text_bar_l and the others to text_bar_g. This way the bar
			// never depends on the previous tab. When the home tab is unselected its icon is zy1,
			// but selecting it uses shouye.
			shouyeIv.setImageResource(R.drawable.shouye);
			youshiIv.setImageResource(R.drawable.youshi);
			zhaoshiIv.setImageResource(R.drawable.zhaoshi);
			wodeIv.setImageResource(R.drawable.wode);
			toolbarIv.setImageResource(R.drawable.toolbar_plus);
			shouyeTx.setTextColor(youshiTx.getResources().getColor(R.color.text_bar_l));
			youshiTx.setTextColor(youshiTx.getResources().getColor(R.color.text_bar_g));
			zhaoshiTx.setTextColor(youshiTx.getResources().getColor(R.color.text_bar_g));
			wodeTx.setTextColor(youshiTx.getResources().getColor(R.color.text_bar_g));
			// A new fragment is built on every tap, including a repeat tap on the tab already
			// shown.
			indexfragment = new IndexFragment();
			changeFragment(indexfragment);
			break;
			//点击友事
		case R.id.layout_youshi:
			youshiIv.setImageResource(R.drawable.ht1);
			shouyeIv.setImageResource(R.drawable.zy1);
			zhaoshiIv.setImageResource(R.drawable.zhaoshi);
			wodeIv.setImageResource(R.drawable.wode);
			toolbarIv.setImageResource(R.drawable.toolbar_plus);
			youshiTx.setTextColor(youshiTx.getResources().getColor(R.color.text_bar_l));
			zhaoshiTx.setTextColor(youshiTx.getResources().getColor(R.color.text_bar_g));
			shouyeTx.setTextColor(youshiTx.getResources().getColor(R.color.text_bar_g));
			wodeTx.setTextColor(youshiTx.getResources().getColor(R.color.text_bar_g));
			okayfragment = new OkayFragment();
			changeFragment(okayfragment);

			break;
			//点击找人
		case R.id.layout_zhaoshi:
			zhaoshiIv.setImageResource(R.drawable.z1);
			shouyeIv.setImageResource(R.drawable.zy1);
			youshiIv.setImageResource(R.drawable.youshi);
			wodeIv.setImageResource(R.drawable.wode);
			toolbarIv.setImageResource(R.drawable.toolbar_plus);
			zhaoshiTx.setTextColor(youshiTx.getResources().getColor(R.color.text_bar_l));
			shouyeTx.setTextColor(youshiTx.getResources().getColor(R.color.text_bar_g));
			youshiTx.setTextColor(youshiTx.getResources().getColor(R.color.text_bar_g));
			wodeTx.setTextColor(youshiTx.getResources().getColor(R.color.text_bar_g));
			somethingfragment = new SomethingFragment();
			changeFragment(somethingfragment);

			break;
			//点击我的
		case R.id.layout_wode:
			wodeIv.setImageResource(R.drawable.w1);
			shouyeIv.setImageResource(R.drawable.zy1);
			youshiIv.setImageResource(R.drawable.youshi);
			zhaoshiIv.setImageResource(R.drawable.zhaoshi);
			toolbarIv.setImageResource(R.drawable.toolbar_plus);
			wodeTx.setTextColor(youshiTx.getResources().getColor(R.color.text_bar_l));
			zhaoshiTx.setTextColor(youshiTx.getResources().getColor(R.color.text_bar_g));
			shouyeTx.setTextColor(youshiTx.getResources().getColor(R.color.text_bar_g));
			youshiTx.setTextColor(youshiTx.getResources().getColor(R.color.text_bar_g));
			// 按身份加载个人或企业的我的界面
			if(LookApplication.identity == 0){
				myframent = new MyFragment();
				changeFragment(myframent);
			}
			
			if(LookApplication.identity == 1){
				enterpriseMyFragment = new EnterpriseMyFragment();
				changeFragment(enterpriseMyFragment);
			}

			break;

			//点击加号
		case R.id.fl_ck:
			// The plus button leaves all four tabs styled as unselected and swaps the toolbar icon
			// via imageView rather than toolbarIv.
			shouyeIv.setImageResource(R.drawable.zy1);
			youshiIv.setImageResource(R.drawable.youshi);
			zhaoshiIv.setImageResource(R.drawable.zhaoshi);
			wodeIv.setImageResource(R.drawable.wode);
			zhaoshiTx.setTextColor(youshiTx.getResources().getColor(R.color.text_bar_g));
			shouyeTx.setTextColor(youshiTx.getResources().getColor(R.color.text_bar_g));
			youshiTx.setTextColor(youshiTx.getResources().getColor(R.color.text_bar_g));
			wodeTx.setTextColor(youshiTx.getResources().getColor(R.color.text_bar_g));
			imageView.setImageResource(R.drawable.toolbar_plusback);//加号变反变
			addframent = new AddFragment();
			goToFragment(addframent);

			break;
		}
	}

	@Override
	protected void onResume() {
		// Restores the plus icon whenever this screen comes back to the front, undoing the flip
		// made by the plus button; it runs before super.onResume.
		imageView.setImageResource(R.drawable.toolbar_plus);//返回首页加号变回来
		super.onResume();
	}

}
