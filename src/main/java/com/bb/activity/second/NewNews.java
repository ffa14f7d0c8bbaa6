/*
 * Shows stored messages from DatabaseService. On open it lists rows queried with "no", then upData
 * updates every message to "yes", and the more button reloads the rows queried with "yes".
 * dialogShow asks for confirmation before deleting all messages and emptying the list shown.
 */
package com.bb.activity.second;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bb.activity.review.ListViewForScrollView;
import com.bb.activity.second.db.DatabaseService;
import com.bb.adapter.NewNewsAdapter;
import com.bb.alertdialog.Effectstype;
import com.bb.alertdialog.NiftyDialogBuilder;
import com.bb.bbdiantai.R;
import com.bb.model.MyNews;

import java.util.List;

public class NewNews extends Activity implements View.OnClickListener{
	private ListViewForScrollView lv_news;
	private TextView txt_back,txt_title,txt_more_msg;
	private ImageView img_delete;
	private NewNewsAdapter adapter;
	private List<MyNews> myNews ;
	private String[] strs = new String[]{"1","1","1","1","1"}; 
	
	NiftyDialogBuilder dialogBuilder;
	private Effectstype effect;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newnews);
		lv_news = (ListViewForScrollView) findViewById(R.id.lv_news);
		lv_news.setFocusable(true);
		txt_back = (TextView) findViewById(R.id.txt_back);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_more_msg = (TextView) findViewById(R.id.txt_more_msg);
		img_delete = (ImageView) findViewById(R.id.img_delete);
		txt_title.setText("消息");
		txt_back.setVisibility(View.VISIBLE);
		img_delete.setVisibility(View.VISIBLE);
		txt_back.setOnClickListener(this);
		img_delete.setBackgroundResource(R.drawable.delete);
		txt_more_msg.setOnClickListener(this);
		// The list is loaded before upData runs, so it still holds the rows that matched "no"
		// before they were all updated to "yes".
		myNews = DatabaseService.getInstance().queryDataForRead("no");
		adapter = new NewNewsAdapter(NewNews.this, myNews);
		lv_news.setAdapter(adapter);
		upData();
		lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("click    ok");
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;
		case R.id.txt_more_msg:
			// A null or empty result only shows a toast and leaves the current list on screen;
			// otherwise a new adapter replaces the old one.
			myNews = DatabaseService.getInstance().queryDataForRead("yes");
			System.out.println("myNews----" + myNews);
			if(myNews != null && myNews.size() > 0){
				adapter = new NewNewsAdapter(NewNews.this, myNews);
				lv_news.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}else{
				Toast.makeText(NewNews.this, "没有更多数据", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	private void upData(){
		DatabaseService.getInstance().updateAllMyNews("yes");
	}
	@Override
	protected  void  onDestroy() {
		super.onDestroy();
		// Clearing the shared dialog instance makes the next getInstance build a dialog for the
		// new activity rather than reuse one tied to this one.
		NiftyDialogBuilder.instance  =  null;
	}
	
	public void dialogShow(View v){
		dialogBuilder = NiftyDialogBuilder.getInstance(this);
		switch (v.getId()) {
		// Only img_delete sets an effect; any other view keeps the last effect chosen, which is
		// null before the first call.
		case R.id.img_delete:
			effect = Effectstype.SlideBottom;
			break;
		}
		dialogBuilder
		.withTitle("温馨提示")
		.withTitleColor("#FFFFFF")
		.withDividerColor("#11000000")
		.withMessage("提示：")
		.withMessageColor("#FFFFFF")
		.withIcon(getResources().getDrawable(R.drawable.icon))
		.isCancelableOnTouchOutside(true)
		.withDuration(700)
		.withEffect(effect)
		.withButton1Text("是")
		.withButton2Text("否")
		.setCustomView(R.layout.custom_view,v.getContext())
		.setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean status = DatabaseService.getInstance().deleteAllMyNews();
				if(status){
					Toast.makeText(NewNews.this, "清除成功", Toast.LENGTH_SHORT).show();
					// Clears the list the current adapter holds, whichever query filled it, so the
					// view empties without another database read.
					myNews.clear();
					adapter.notifyDataSetChanged();
				}
				dialogBuilder.dismiss();
			}
		})
		.setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		})
		.show();
		}
}
