/*
 * Shows the Wi-Fi networks a watch reports and lets the user send it the credentials for one of
 * them. Requesting the list and sending credentials are both push commands sent through
 * sendDataToWatch; the server reply only confirms delivery. The list itself and the connection
 * outcome arrive later as TypedBundle events on EventBus. onMessageEvent ignores events from other
 * senders, fills wifiList from code 103, and after a successful code 104 asks for the list again
 * five seconds later through handler, which onDestroy clears.
 */
package com.selvavia.jiajiaapp.aty;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvavia.jiajiaapp.adapter.WifiAdapter;
import com.selvavia.jiajiaapp.bean.Wifi;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.DateUtil;
import com.selvavia.jiajiaapp.dialog.DialogFactory;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiaapp.event.TypedBundle;
import com.selvavia.jiajiaapp.push.MoreItemClickListener;
import com.selvavia.jiajiaapp.widget.LoadingDialog;
import com.selvavia.jiajiaapp.widget.WifiPasswordDialog;
import com.selvavia.jiajiasdk.push.entity.CommandContent;
import com.selvavia.jiajiasdk.push.entity.CommandEntity;
import com.selvavia.jiajiasdk.push.entity.PushEntity;
import com.selvavia.jiajiasdk.push.entity.PushType;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetWifiAty extends BaseActivity implements MoreItemClickListener, SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private TextView tipView;
	private WifiAdapter adapter;
	/**
	 * The same list instance the adapter displays, so clearing or refilling it followed by
	 * notifyDataSetChanged updates the rows.
	 */
	private List<Wifi> wifiList = new ArrayList<>();
	private ObjectEntity.Contact contact;
	private LoadingDialog loadingDialog;
	/**
	 * Runs the delayed list refresh, so onDestroy can cancel it with removeCallbacksAndMessages.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_set_wifi_aty);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.string_set_wifi_title);

		refreshLayout = findViewById(R.id.srl);
		refreshLayout.setColorSchemeColors(Color.LTGRAY, Color.CYAN, Color.YELLOW);
		refreshLayout.setOnRefreshListener(this);

		recyclerView = findViewById(R.id.recyclerView);
		tipView = findViewById(R.id.tvTip);

		recyclerView.setHasFixedSize(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		adapter = new WifiAdapter(wifiList);
		recyclerView.setAdapter(adapter);
		adapter.setItemClickListener(this);

		contact = getIntent().getParcelableExtra("contact");

		if (contact == null) {
			finish();
			return;
		}

		loadingDialog = new LoadingDialog(this);

		EventBus.getDefault().register(this);

		requestWifiList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		handler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Shows an error dialog and sends nothing when there is no network. It wraps a "getwifi"
	 * command as a push of type command. A result of "0" only means the command was delivered, so
	 * the tip says the list is on its way and the list itself arrives as event 103.
	 */
	private void requestWifiList() {
		if (!DateUtil.isNetworkAvailable(this)) {
			DialogFactory.createErrorDialog(this).show();
			return;
		}

		PushEntity pushEntity = new PushEntity();
		pushEntity.setPushtype(PushType.command.getName());

		CommandEntity commandEntity = Http.createBaseCommandEntity();
		commandEntity.setCmd("getwifi");
		commandEntity.setTime(System.currentTimeMillis() + "");
		pushEntity.setContent(commandEntity.toString());

		// Skips showing and sending once the screen is finishing, for example when the delayed
		// call from event 104 fires after finish.
		if (isFinishing()) {
			return;
		}

		loadingDialog.show();
		Http.sendDataToWatch(contact.getImei(), pushEntity.toString(), "normal", new JiaJiaCallback<EmptyEntity>() {
			@Override
			public void onSuccess(EmptyEntity data) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

				if (data == null) {
					return;
				}

				if (TextUtils.equals(data.getResult(), "0")) {
					tipView.setText(R.string.string_getting_watch_wifi_list);
				} else {
					String error = ErrorMessages.getErrorMessage(SetWifiAty.this, data.getReason());
					tipView.setText(error);
				}
			}

			@Override
			public void onFailure(Throwable t) {
				t.printStackTrace();

				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Reads status, msg and sender from the event extras and ignores any event whose sender is not
	 * this contact's IMEI, so replies from other watches leave this list alone. Code 103 carries
	 * the list as JSON in msg; code 104 carries the connect outcome in status, where "0" means
	 * connected. All other codes are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(TypedBundle ev) {
		Bundle bundle = ev.getExtras();
		if (bundle == null) {
			return;
		}

		String status = bundle.getString("status");
		String wifis = bundle.getString("msg");
		String sender = bundle.getString("sender");

		if (!TextUtils.equals(contact.getImei(), sender)) {
			return;
		}

		switch (ev.getCode()) {
			case 103: {
				parseWifiList(wifis);
			}
			break;

			case 104: {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				if (TextUtils.equals(status, "0")) {
					Toast.makeText(this, R.string.string_watch_connect_wifi_success, Toast.LENGTH_SHORT).show();

					// The list is requested again after 5000 ms through handler, so onDestroy can
					// still cancel it.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							requestWifiList();
						}
					}, 5000);
				} else {
					Toast.makeText(this, R.string.string_watch_connect_wifi_fail, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Parses the text as a JSON array of Wifi with Gson. A parse exception or null input leaves
	 * the previous rows untouched, and the tip then reflects whatever wifiList holds. For example,
	 * "[]" clears the list and shows the no-Wi-Fi message, while unreadable text keeps the old
	 * rows and shows the update-finished message if any rows remain.
	 */
	private void parseWifiList(String wifiString) {
		List<Wifi> wifis = null;

		Gson gson = new Gson();
		try {
			Type type = new TypeToken<List<Wifi>>() {
			}.getType();

			wifis = gson.fromJson(wifiString, type);
		} catch (Exception e) {
		}

		if (wifis != null) {
			wifiList.clear();
			wifiList.addAll(wifis);

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		String info = "";
		if (wifiList.size() <= 0) {
			info = getString(R.string.string_watch_has_no_wifi);
		} else if (wifiList.size() > 0) {
			info = getString(R.string.string_watch_wifi_update_finish);
		}

		if (tipView != null) {
			tipView.setText(info);
		}
	}

	/**
	 * The position indexes wifiList directly, the same list the adapter shows. Picking any network
	 * other than the one marked connected opens a password dialog, and what the user enters goes
	 * to sendWifiConfig.
	 */
	@Override
	public void onItemClick(View v, int position) {
		Wifi wifi = wifiList.get(position);
		final String ssid = wifi.getSsid();

		if (wifi.isconnected() == 1) {
			// note: 已连接
			return;
		}

		WifiPasswordDialog pwdDialog = new WifiPasswordDialog(this, ssid);
		pwdDialog.setPasswordListener(new WifiPasswordDialog.PasswordListener() {
			@Override
			public void onPasswordEntered(String ssid, String password) {
				sendWifiConfig(ssid, password);
			}
		});

		pwdDialog.show();
	}

	/**
	 * Rejects an empty SSID and any password shorter than 8 characters; a 7-character password,
	 * for example, shows the invalid-password toast and sends nothing. Otherwise it wraps a
	 * "syncwifi" command carrying the ssid and password as a push of type command.
	 */
	private void sendWifiConfig(String ssid, String pwd) {
		if (TextUtils.isEmpty(ssid)) {
			Toast.makeText(this, R.string.string_invalid_wifi_ssid, Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(pwd) || pwd.length() < 8) {
			Toast.makeText(this, R.string.string_invalid_wifi_password, Toast.LENGTH_SHORT).show();
			return;
		}

		PushEntity pushEntity = new PushEntity();
		pushEntity.setPushtype(PushType.command.getName());

		CommandEntity commandEntity = Http.createBaseCommandEntity();
		commandEntity.setTime(System.currentTimeMillis() + "");
		commandEntity.setCmd("syncwifi");

		CommandContent commandContent = new CommandContent();
		commandContent.setSsid(ssid);
		commandContent.setPassword(pwd);
		commandEntity.setContent(commandContent);

		pushEntity.setContent(commandEntity.toString());

		loadingDialog.show();
		Http.sendDataToWatch(contact.getImei(), pushEntity.toString(), "normal", new JiaJiaCallback<EmptyEntity>() {
			@Override
			public void onSuccess(EmptyEntity data) {
				if (data == null) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}

					return;
				}

				// On result "0" the dialog is left showing, and it is dismissed when event 104
				// reports the watch's outcome.
				if (!TextUtils.equals(data.getResult(), "0")) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					String error = ErrorMessages.getErrorMessage(SetWifiAty.this, data.getReason());
					Toast.makeText(SetWifiAty.this, error + "", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t) {
				t.printStackTrace();
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// The swipe spinner stops at once; progress is shown by the loading dialog and the tip
		// text instead.
		refreshLayout.setRefreshing(false);
		requestWifiList();
	}
}
