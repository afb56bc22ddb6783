/*
 * Lets a logged-in enterprise publish one part-time job post to Bmob from a form. On creation a
 * background thread starts Bmob queries for work types and cities, and their callbacks fill two
 * spinners whose position 0 is a prompt, so list indices are spinner positions minus one. A
 * picture goes from the camera or the gallery to the system crop activity; saveCropAvator then
 * writes it to disk and upload sends it, setting url only when the upload succeeds. Submit runs
 * checkInfo and then checkIsFirst, which queries the enterprise's latest post and calls
 * insetparttime only when nothing was posted today and url is set. A successful save closes the
 * screen.
 */
package com.ralvavia.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.lordenia.BaseActivity;
import com.lordenia.LookApplication;
import com.ralvavia.domain.City;
import com.ralvavia.domain.Enterprise;
import com.ralvavia.domain.Part_time;
import com.ralvavia.domain.WorkType;
import com.ralvavia.lordenia.R;
import com.ralvavia.globle.BmobConstants;
import com.ralvavia.globle.ConstantValue;
import com.ralvavia.utils.CheckUtils;
import com.ralvavia.utils.LoginOrRegUtils;
import com.ralvavia.utils.PhotoUtil;
import com.ralvavia.utils.StringUtils;
import com.ralvavia.utils.TimeUtils;
import com.ralvavia.utils.ViewUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 一键发布界面
 * 
 * 
 */
public class EnterpriseQuickReleaseActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the deadline date picker.
	 */
	private static final int DATE_DIALOG = 0;
	private static final int TIME_DIALOG = 1;
	@ViewInject(id = R.id.im_photo)
	private ImageView im_photo;// 头像
	@ViewInject(id = R.id.tv_back)
	private TextView tv_back;// 返回被点击
	@ViewInject(id = R.id.submit)
	private Button submit;// 提交
	@ViewInject(id = R.id.ll_all)
	private LinearLayout ll_all;

	/**
	 * Bottom popup offering camera or gallery, kept as a field so onActivityResult can dismiss it
	 * after a pick or crop.
	 */
	private PopupWindow avatorPop;

	private RelativeLayout layout_choose;
	private RelativeLayout layout_photo;
	private RelativeLayout layout_esc;
	@ViewInject(id = R.id.et_company_name)
	private EditText et_company_name;
	@ViewInject(id = R.id.sp_job_type)
	private Spinner sp_job_type;// 选职位
	/**
	 * Spinner labels built from the Bmob results with the prompt at index 0; being static, they
	 * are shared by every instance of this activity.
	 */
	private static String[] work_types;
	private static String[] citys;
	@ViewInject(id = R.id.sp_in_the_city)
	private Spinner sp_in_the_city;// 选城市
	@ViewInject(id = R.id.tv_as_of_time)
	private TextView tv_as_of_time;// 选截止时间
	@ViewInject(id = R.id.et_recruitment_number)
	private EditText et_recruitment_number;
	@ViewInject(id = R.id.et_detailed_address)
	private EditText et_detailed_address;
	@ViewInject(id = R.id.et_wages)
	private EditText et_wages;// 待遇
	@ViewInject(id = R.id.et_work_details)
	private EditText et_work_details;
	@ViewInject(id = R.id.et_contact)
	private EditText et_contact;
	@ViewInject(id = R.id.et_contact_phone)
	private EditText et_contact_phone;
	@ViewInject(id = R.id.et_contact_email)
	private EditText et_contact_email;
	@ViewInject(id = R.id.cb_agreement)
	private CheckBox cb_agreement;
	/**
	 * Form values filled by getData and checkInfo; insetparttime reads them when building the
	 * post.
	 */
	String title;
	String time;
	String number;
	String wages;
	String address;
	String details;
	String contact;
	String contact_phone;
	String contact_email;
	/**
	 * Download URL of the uploaded picture, set only in upload's success callback; checkIsFirst
	 * refuses to publish while it is empty.
	 */
	String url;
	String agreement;
	private String filePath;// 当前的头像
	/**
	 * Bmob query results kept so a spinner position p maps to element p - 1 when the post is
	 * saved.
	 */
	private List<WorkType> list_work_type;
	private List<City> list_city;
	String type;
	/**
	 * True only on the camera path, because only camera photos have their rotation measured before
	 * cropping.
	 */
	boolean isFromCamera = false;
	/**
	 * 专业类型的下标
	 */
	private int work_index = 0;
	/**
	 * 所在市的下标
	 */
	private int city_index = 0;
	private int time_index = 0;

	/**
	 * 图片的路径
	 */
	String path;
	/**
	 * Filled by PhotoUtil.readPictureDegree for camera photos; 0 means saveCropAvator skips
	 * rotation.
	 */
	int degree = 0;// 将要旋转的角度值

	/**
	 * Views must be injected before listener() runs, since it calls setOnClickListener on the
	 * injected fields. The thread only starts the two queries, and the spinners are built in their
	 * callbacks; until then work_index and city_index stay 0, so checkInfo rejects a submit.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_quick_release);
		FinalActivity.initInjectedView(this);
		listener();
		new Thread() {
			public void run() {
				getworktype();
				getCity();
			};
		}.start();

	}

	/**
	 * Every value is trimmed, so a field holding only spaces counts as empty in checkInfo.
	 */
	private void getData() {
		title = et_company_name.getText().toString().trim();
		time = tv_as_of_time.getText().toString().trim();
		number = et_recruitment_number.getText().toString().trim();
		wages = et_wages.getText().toString().trim();
		address = et_detailed_address.getText().toString().trim();
		details = et_work_details.getText().toString().trim();
		contact = et_contact.getText().toString().trim();
	}

	/**
	 * 为所有的组件设置监听
	 */
	private void listener() {
		submit.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		im_photo.setOnClickListener(this);
		tv_as_of_time.setOnClickListener(this);
	}

	/**
	 * 检查信息是否正确，如果不正确，进行提示和定位 如果正确则进行下一步操作
	 */
	public boolean checkInfo() {
		// The first failing check in this chain shows its message and, for most fields, moves
		// focus there; later fields are not examined, so one tap reports one error and returns
		// false.
		boolean result = false;
		// Phone and email are read here rather than in getData, so insetparttime saves the values
		// from the last successful validation.
		contact_phone = et_contact_phone.getText().toString().trim();
		contact_email = et_contact_email.getText().toString().trim();
		getData();
		if (TextUtils.isEmpty(title)) {
			showToast("请输入标题");
			LoginOrRegUtils.setFocusable(et_company_name);
		} else if (work_index == 0) {
			showToast("请选择兼职类型");
			ViewUtil.setFocusable(sp_job_type);// 用于定位的
		} else if (TextUtils.isEmpty(time)) {
			showToast("请选择日期");
			ViewUtil.setFocusable(tv_as_of_time);// 用于定位的
		} else if (!(isVerifyDate(time))) {
			showToast("日期选择无效");
		} else if (TextUtils.isEmpty(number)) {
			showToast("请填写招聘人数");
			ViewUtil.setFocusable(et_recruitment_number);// 用于定位的
		} else if (TextUtils.isEmpty(wages)) {
			showToast("请填写工资待遇");
			ViewUtil.setFocusable(et_wages);// 用于定位的
		} else if (city_index == 0) {
			showToast("请选择所在的区");
			ViewUtil.setFocusable(sp_in_the_city);// 用于定位的
		} else if (TextUtils.isEmpty(address)) {
			showToast("请输入详细地址");
			LoginOrRegUtils.setFocusable(et_detailed_address);
		} else if (StringUtils.isEmpty(details)) {
			showToast("请输入工作详情");
			LoginOrRegUtils.setFocusable(et_work_details);
		} else if (StringUtils.isEmpty(contact)) {
			showToast("请输入联系人");
			LoginOrRegUtils.setFocusable(et_contact);
		} else if (StringUtils.isEmpty(contact_phone)) {
			showToast("请输入联系电话");
			LoginOrRegUtils.setFocusable(et_contact_phone);
		} else if (!(CheckUtils.isMobileNumber(contact_phone))) {
			showToast("手机号格式不正确");
		} else if (TextUtils.isEmpty(contact_email)) {
			showToast("请输入邮箱");
			LoginOrRegUtils.setFocusable(et_contact_email);
		} else if (!(LoginOrRegUtils.checkEmail(contact_email))) {
			showToast("邮箱格式不对");
		} else if (!cb_agreement.isChecked()) {
			showToast("请同意协议，再提交");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 比较选择的日期和现在的日期
	 * 
	 * @return
	 */
	private boolean isVerifyDate(String choose_date) {
		// The parsed date is midnight at its start, so choosing today fails because that midnight
		// has already passed, while tomorrow passes. The picker writes unpadded text such as
		// 2030-1-5, which this numeric pattern still parses. Text that cannot be parsed leaves the
		// result false.
		boolean isVerify = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			Date choose_dates = sdf.parse(choose_date);
			isVerify = choose_dates.after(new Date());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isVerify;
	}

	/**
	 * 获取职位类型
	 */
	private void getworktype() {
		BmobQuery<WorkType> query = new BmobQuery<WorkType>();
		// Asks for up to 1000 rows in a single request; rows beyond that would not reach the
		// spinner.
		query.setLimit(1000);
		query.findObjects(act, new FindListener<WorkType>() {
			@Override
			public void onSuccess(List<WorkType> worktype) {
				// The spinner is rebuilt from this list, so positions stay aligned with list
				// indices plus one.
				list_work_type = worktype;
				initworktypeSpinner();
			}

			@Override
			public void onError(int arg0, String arg1) {
				// On failure the spinner is never filled, so work_index stays 0 and checkInfo
				// blocks submission.
				showToast(getResources().getString(R.string.network_error));
			}
		});
	}

	/**
	 * 获取所有可用的城市
	 */
	private void getCity() {
		BmobQuery<City> query = new BmobQuery<City>();
		query.setLimit(1000);
		query.findObjects(act, new FindListener<City>() {
			@Override
			public void onSuccess(List<City> cities) {
				// Same pattern as the work types: keep the list, then rebuild the city spinner
				// from it.
				list_city = cities;
				initCitySpinner();
			}

			@Override
			public void onError(int arg0, String arg1) {
				showToast(getResources().getString(R.string.network_error));
			}
		});
	}

	/**
	 * 显示职位类型的下拉框
	 */
	private void initworktypeSpinner() {
		// One extra slot holds the prompt: with 5 work types the array has 6 entries, and position
		// 3 shows list element 2.
		work_types = new String[list_work_type.size() + 1];

		System.out.println(list_work_type.size() + 1);
		for (int i = 0; i < work_types.length; i++) {
			if (i == 0) {
				work_types[0] = getResources().getString(
						R.string.please_input_work_type);
			} else {
				work_types[i] = list_work_type.get(i - 1).getWork_type_name();
			}
		}
		// 创建职业类型的适配器
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(act,
				android.R.layout.simple_spinner_item, work_types);

		// 设置下拉列表的风格
		typeAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

		// 将adapter 添加到spinner中
		sp_job_type.setAdapter(typeAdapter);

		// 添加选择类型的事件处理
		sp_job_type.setOnItemSelectedListener(new WorkTypeSelectedListener());
	}

	/**
	 * 显示城市的下拉列表
	 */
	private void initCitySpinner() {
		// Same layout as the work type labels: the prompt sits at 0 and city i - 1 sits at
		// position i.
		citys = new String[list_city.size() + 1];
		for (int i = 0; i < citys.length; i++) {
			if (i == 0) {
				citys[0] = getResources().getString(R.string.please_input_city);
			} else {
				citys[i] = list_city.get(i - 1).getCity_name();
			}
		}
		// 建立Adapter并且绑定数据源
		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(act,
				android.R.layout.simple_spinner_item, citys);
		// 设置下拉列表的风格
		cityAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		sp_in_the_city.setAdapter(cityAdapter);
		// 添加事件Spinner事件监听
		sp_in_the_city.setOnItemSelectedListener(new CitySelectedListener());

	}

	// 使用数组形式操作
	class WorkTypeSelectedListener implements AdapterView.OnItemSelectedListener {

		/**
		 * position counts the prompt, so insetparttime subtracts one to reach the list element.
		 */
		public void onItemSelected(AdapterView<?> arg0, View view, int position,
				long arg3) {
			work_index = position;
			setSpinnerText(view);
			TextView tv = (TextView) view;
			// The selected view is relabelled from the label array and shown in black, replacing
			// the colour set by setSpinnerText.
			tv.setText(work_types[position]);
			tv.setTextColor(getResources().getColor(R.color.black));
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	// 使用数组形式操作
	class CitySelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> arg0, View view, int position,
				long arg3) {
			// Stored as the raw spinner position; 0 still means the prompt is selected.
			city_index = position;
			setSpinnerText(view);
			TextView tv = (TextView) view;
			tv.setText(citys[position]);
			tv.setTextColor(getResources().getColor(R.color.black));
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	/**
	 * Shared styling for a spinner's selected view, applied before each listener sets the final
	 * text and colour.
	 */
	private void setSpinnerText(View view) {
		TextView tv = (TextView) view;
		tv.setTextColor(getResources().getColor(R.color.hint_info));
		tv.setTextSize(18.0f);
	}

	/**
	 * 插入一条兼职信息
	 * @param url 
	 */
	private void insetparttime(String url) {
		// Re-reads the text fields so the saved post matches what is on screen now; phone and
		// email keep the values read in checkInfo.
		getData();
		final Part_time part_time = new Part_time();
		part_time.setPart_time_title(title);
		part_time.setPart_time_work_num(number);
		part_time.setPart_time_time(time);
		part_time.setPart_time_treatment(wages);
		// Minus one undoes the prompt slot; checkInfo only lets submission through with city_index
		// and work_index at 1 or more.
		part_time.setPart_time_citys(list_city.get(city_index - 1));
		part_time.setPart_time_address(address);
		part_time.setPart_time_job_content(details);
		part_time.setPart_time_name(contact);
		part_time.setPart_time_phone(contact_phone);
		part_time.setPart_time_email(contact_email);
		part_time.setWork_type_id(list_work_type.get(work_index - 1));
		// A new post starts with zero views and zero likes.
		part_time.setPart_time_browse_num(0);
		part_time.setPart_time_like_num(0);
		part_time.setEnterprise_id(LookApplication.enterpriseBean);// 兼职信息是属于当前账号的
		// The picture URL arrives as a parameter; checkIsFirst passes the field url after checking
		// it is not empty.
		part_time.setPart_time_photo(url);
		// Saving is asynchronous, and the activity finishes only in onSuccess, so a failed save
		// keeps the filled form for another try.
		part_time.save(act, new SaveListener() {
			@Override
			public void onSuccess() {
				Enterprise enterprise = new Enterprise();
				enterprise.setPart_time_id(part_time);
				showToast("发布成功");
				finish();
			}

			@Override
			public void onFailure(int arg0, String arg1) {
				showToast(getResources().getString(R.string.network_error));
			}
		});
	}

	/**
	 * 显示提醒框，提醒是图片还是相册
	 */
	private void showAvatarPop() {
		// Inflates the chooser layout, wires its three rows and shows it as a popup at the bottom
		// of ll_all.
		final View view = LayoutInflater.from(this).inflate(R.layout.pop_showavator,
				null);

		layout_choose = (RelativeLayout) view.findViewById(R.id.layout_choose);
		layout_photo = (RelativeLayout) view.findViewById(R.id.layout_photo);
		layout_esc = (RelativeLayout) view.findViewById(R.id.layout_esc);
		layout_esc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				view.setVisibility(View.GONE);
			}
		});
		
		// 拍照上传
		layout_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The output directory is created first so the camera has somewhere to write; the
				// 12-digit yyMMddHHmmss name keeps captures distinct to the second.
				File dir = new File(ConstantValue.MyAvatarDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// 原图
				File file = new File(dir, new SimpleDateFormat("yyMMddHHmmss")
						.format(new Date())
						+ ".jpg");
				filePath = file.getAbsolutePath();// 获取相片的保存路径
				System.out.println("相片的保存路径为：" + filePath);
				Uri imageUri = Uri.fromFile(file);
				Intent toCamera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				toCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				// Request code 1 routes the result to the camera case in onActivityResult; the
				// photo is read from filePath, not from the returned intent.
				startActivityForResult(toCamera, 1);
			}
		});

		// 相册选择图片
		layout_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent toGallery = new Intent(
						Intent.ACTION_PICK, null);
				toGallery.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// Request code 2; the chosen image's uri comes back as the data of the result
				// intent.
				startActivityForResult(toGallery, 2);

			}
		});

		// The initial size is replaced just below by full width and content height.
		avatorPop = new PopupWindow(view, BaseActivity.diaplayWidth, 1000);

		// Touches outside the popup dismiss it and are consumed; other touches pass through to the
		// popup's views.
		avatorPop.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					avatorPop.dismiss();
					return true;
				}
				return false;
			}
		});
		avatorPop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		avatorPop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		avatorPop.setTouchable(true);
		avatorPop.setFocusable(true);
		avatorPop.setOutsideTouchable(true);

		// 设置点击窗口外边窗口消失
		avatorPop.setBackgroundDrawable(new BitmapDrawable());

		// 设置popWindow的显示和消失动画
		avatorPop.setAnimationStyle(R.style.Animations_GrowFromBottom);

		// 在底部显示
		avatorPop.showAtLocation(ll_all, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:// 当选择拍照时调用
			if (resultCode == RESULT_OK) {
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Toast.makeText(act, "SD不可用", 100).show();
					return;
				}
				isFromCamera = true;
				File file = new File(filePath);
				// The rotation is read from the full photo file now, because the Bitmap returned
				// by the crop carries no EXIF data.
				degree = PhotoUtil.readPictureDegree(file.getAbsolutePath());
				Log.i("life", "拍照后的角度：" + degree);
				startImageAction(Uri.fromFile(file), 600, 600, 3, true);
			}
			break;
		case 2:// 当选择从相册选取照片时调用
			if (avatorPop != null) {
				avatorPop.dismiss();
			}
			// When the gallery returns no data, nothing happens, not even a message.
			if (data != null) {
				if (resultCode == RESULT_OK) {
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Toast.makeText(act, "SD不可用", 100).show();
						return;
					}
					isFromCamera = false;
					Uri uri = data.getData();
					startImageAction(uri, 600, 600, 3, true);
				} else {
					Toast.makeText(act, "照片获取失败", 100).show();
				}
			}
			break;

		case 3:// 获取裁剪图片成功后保存起来
			System.out.println("图像资料裁剪完毕成功返回到这里了!");
			if (avatorPop != null) {
				avatorPop.dismiss();
			}
			if (data == null) {
				Toast.makeText(this, "取消选择", Toast.LENGTH_SHORT).show();
				return;
			} else {
				saveCropAvator(data);
			}

			// 上传头像；裁剪没给回图片时 path 仍为空，没有可传的
			filePath="";
			// The upload finishes asynchronously, so a submit tapped before it succeeds still
			// finds url empty.
			if (path != null) upload();
			break;
		default:
			break;
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 * @param outputX
	 * @param outputY
	 * @param requestCode
	 */
	private void startImageAction(Uri uri, int outputX, int outputY,
			int requestCode, boolean isCrop) {
		Intent intent = null;
		if (isCrop) {
			intent = new Intent("com.android.camera.action.CROP");
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		}
		// 无论上面选了哪种，最终都使用裁剪
		intent = new Intent("com.android.camera.action.CROP");
		// The crop is fixed at 1:1 and 100 by 100 pixels, and return-data makes the crop activity
		// hand the bitmap back in the result extras under "data", where saveCropAvator reads it.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		System.out.println("程序运行到修剪图片这个位置了");
		// The caller's requestCode decides where the result lands; both callers pass 3.
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	@SuppressLint("SimpleDateFormat")
	private void saveCropAvator(Intent picdata) {

		// Without extras or a "data" bitmap the method returns silently, and path keeps its
		// previous value.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap bitmap = extras.getParcelable("data");
			Log.i("life", "avatar - bitmap = " + bitmap);
			if (bitmap != null) {
				// Corners are rounded with radius 10 first; rotation then applies only to camera
				// photos with a non-zero degree.
				bitmap = PhotoUtil.toRoundCorner(bitmap, 10);
				if (isFromCamera && degree != 0) {
					bitmap = PhotoUtil.rotaingImageView(degree, bitmap);
				}
				im_photo.setImageBitmap(bitmap);
				// 保存图片
				String filename = new SimpleDateFormat("yyMMddHHmmss")
						.format(new Date());
				// path is set before the write is attempted, so it names the file even if opening
				// the stream fails.
				path = BmobConstants.MyAvatarDir + filename + ".jpg";
				File file = new File(BmobConstants.MyAvatarDir, filename
						+ ".jpg");
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

					// The file path and the bitmap are also stored as extras on this activity's
					// own intent.
					Intent intent = getIntent();
					intent.putExtra("filePath", BmobConstants.MyAvatarDir
							+ filename + ".jpg");
					intent.putExtra("bitmap", bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// PhotoUtil.saveBitmap receives the same directory and timestamp name as the
				// stream write above.
				PhotoUtil.saveBitmap(BmobConstants.MyAvatarDir, filename,
						bitmap, true);

				if (bitmap != null && bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}

	}

	/**
	 * 上传服务器
	 */
	private void upload() {

		System.out.println("上传的图片文件路径为：" + path);
		// Uploads the file at path; only onSuccess sets url, which publishing requires, and
		// progress updates are ignored.
		final BmobFile bmobFile = new BmobFile(new File(path));
		bmobFile.uploadblock(act, new UploadFileListener() {

			@Override
			public void onSuccess() {
				url = bmobFile.getFileUrl(act);
			}

			@Override
			public void onProgress(Integer arg0) {
			}

			@Override
			public void onFailure(int code, String arg1) {
				Toast.makeText(act, "上传文件失败", 100).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Submit runs the local checks first and the network query in checkIsFirst only after they
		// pass, so an invalid form never reaches Bmob.
		switch (v.getId()) {
		case R.id.im_photo:
			showAvatarPop();
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_as_of_time:// 显示日期时间
			// Android builds the dialog once through onCreateDialog and reuses it, so the picker
			// starts on the date it was first opened.
			showDialog(DATE_DIALOG);
			break;
		case R.id.submit:// 提交信息
			if (checkInfo()) {
				checkIsFirst();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 检查今天有没有提交过
	 */
	private void checkIsFirst() {
		final String today = TimeUtils.dateToString(new Date(), "yyyy-MM-dd");
		BmobQuery<Part_time> bmobQuery = new BmobQuery<Part_time>();
		// This enterprise's posts, newest first and only createdAt fetched, so element 0 is its
		// most recent post.
		bmobQuery.order("-createdAt");
		bmobQuery.addQueryKeys("createdAt");
		// Filters by the objectId of LookApplication.enterpriseBean, so that bean must be set
		// before submitting.
		bmobQuery.addWhereEqualTo("enterprise_id", LookApplication.enterpriseBean.getObjectId());
		bmobQuery.findObjects(act, new FindListener<Part_time>() {
			@Override
			public void onSuccess(List<Part_time> parts) {
				// The first 10 characters of createdAt are its "yyyy-MM-dd" part, compared with
				// today in the same pattern; an empty table has no earlier post.
				String newDate = parts.isEmpty() ? "" : (parts.get(0).getCreatedAt()).substring(0, 10);
				if (today.equals(newDate)) {
					act.showDialog("提示", "你今天已经提交过了，暂时不能再发布信息",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 今天已经发布过，确定只关闭提示
								}
							});
				} else {
					// Even when today's limit allows a post, a missing upload URL blocks
					// publishing.
					if (TextUtils.isEmpty(url)) {
						showToast("图片的路径不正确");
					} else {
						insetparttime(url);
					}
				}
			}

			@Override
			public void onError(int arg0, String arg1) {
				showToast(getResources().getString(R.string.network_error));
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DATE_DIALOG is handled; any other id returns null.
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			// c holds the current date so the picker opens on today.
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						// The picker's month is 0-based, hence the + 1: picking January gives
						// month 0 and text such as 2030-1-5.
						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// 显示日期
							tv_as_of_time.setText(year + "-" + (month + 1) + "-"
									+ dayOfMonth);
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			break;
		}
		return dialog;
	}

	/**
	 * Calendar that seeds the date picker, assigned in onCreateDialog.
	 */
	private Calendar c = null;
}
