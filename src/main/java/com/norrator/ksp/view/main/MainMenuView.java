/*
 * Bottom menu with three items; at any one index the parallel arrays give an item's container,
 * icon, label, and normal and selected drawables. A click reads the item's index from the tag set
 * in initView and passes it to onChange. onChange notifies the listener first, then paints that
 * item as selected and the others as normal.
 */
package com.norrator.ksp.view.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.utils.image.RecycleBitmap;

public class MainMenuView extends FrameLayout implements View.OnClickListener{
	public interface OnMenuCheckedChangeListener {
		public void onCheckedChanged(int checkedId);
	}
	
	/**
	 * All five arrays must keep the same length and order, since one index addresses all of them.
	 */
	private int[] itemId = { R.id.ll_menu_money, R.id.ll_menu_mall, R.id.ll_menu_my };
	private int[] itemImgId = {R.id.iv_menu_money, R.id.iv_menu_mall, R.id.iv_menu_my };
	private int[] itemTextId ={ R.id.tv_menu_money, R.id.tv_menu_mall, R.id.tv_menu_my };
	private int[] img = { R.drawable.ic_tb_home, R.drawable.ic_tb_mall, R.drawable.ic_tb_my };
	private int[] img_s = { R.drawable.ic_tb_home_s, R.drawable.ic_tb_mall_s, R.drawable.ic_tb_my_s };
	
	
	private OnMenuCheckedChangeListener mOnCheckedChangeListener;

	private Context context;

	public MainMenuView(Context context, OnMenuCheckedChangeListener l) {
		super(context);
		this.context = context;
		this.mOnCheckedChangeListener = l;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so attributes on the layout's root are not applied; addView
		// supplies default FrameLayout params.
		View view = inflater.inflate(R.layout.layout_main_menu, null);
		addView(view);
		initView();
	}
	
	
	@SuppressWarnings("deprecation")
	private void initView(){
		for (int i = 0; i < itemId.length; i++) {
			View v = findViewById(itemId[i]);
			// The tag stores the item's index, which onClick reads back.
			v.setTag(i);
			v.setOnClickListener(this);
		}

		for (int i = 0; i < itemImgId.length; i++) {
			View v = findViewById(itemImgId[i]);
			// Every icon starts in its normal drawable; no item looks selected until onChange
			// runs.
			RecycleBitmap.loadLocalDrawable(getContext(), (ImageView) v,img[i]);
		}

	}
	
	/**
	 * position is not range-checked: for a value outside 0..2 the listener still fires and all
	 * items are drawn normal. For onChange(1), the mall label turns my_style with ic_tb_mall_s,
	 * and the other two get word_79 and their normal icons.
	 */
	public void onChange(int position) {
		mOnCheckedChangeListener.onCheckedChanged(position);
		for (int i = 0; i < itemId.length; i++) {
			if(i==position){
				((TextView)findViewById(itemTextId[i])).setTextColor(context.getResources().getColor(R.color.my_style));
				((ImageView) findViewById(itemImgId[i])).setImageResource(img_s[i]);
			}else{
				((TextView)findViewById(itemTextId[i])).setTextColor(context.getResources().getColor(R.color.word_79));
				((ImageView) findViewById(itemImgId[i])).setImageResource(img[i]);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The tag holds an Integer, so concatenating it with "" and parsing turns, for example,
		// tag 2 into "2" and back into 2.
		int position = Integer.parseInt("" + v.getTag());
		onChange(position);
	}



	public void setDotVisibile(int position, boolean isShow) {
	}
}
