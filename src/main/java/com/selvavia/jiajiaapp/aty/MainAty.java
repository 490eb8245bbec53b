/*
 * Runs the app's main screen: four fragments in a view pager switched by a bottom navigation bar,
 * with a side drawer kept locked closed. On each resume it reloads the bound device list, caches
 * it as JSON under "__objects", then fetches, stores and confirms messages for those devices.
 * Other code talks to it through EventBus TypedBundle codes, and it posts codes 2, 3 and 9 to
 * report load progress. Helpers such as showUpgradeNotice, getContactName and the heart-rate
 * handler read the cached "__objects" JSON rather than the network, so they see whatever
 * loadObjects last saved. Two services stay bound for the activity's lifetime and are rebound if
 * they drop.
 */
package com.selvavia.jiajiaapp.aty;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvavia.jiajiaapp.adapter.MainPagerAdapter;
import com.selvavia.jiajiaapp.bean.Message;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.AlarmUtils;
import com.selvavia.jiajiaapp.dialog.DateUtil;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiaapp.dialog.NotificationHelper;
import com.selvavia.jiajiaapp.dialog.PrefsManager;
import com.selvavia.jiajiaapp.event.TypedBundle;
import com.selvavia.jiajiaapp.fragment.EventFragment;
import com.selvavia.jiajiaapp.fragment.IndexFragment;
import com.selvavia.jiajiaapp.fragment.MapFragment;
import com.selvavia.jiajiaapp.fragment.MoreFragment;
import com.selvavia.jiajiaapp.service.JiajiaService;
import com.selvavia.jiajiaapp.widget.MainViewPager;
import com.selvavia.jiajiasdk.push.entity.MessageEntity;
import com.selvavia.jiajiasdk.server.jiajia.JiajiaInterface;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.MessagesEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;
import com.yy.httpproxy.service.ConnectionService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.callback.SaveCallback;

/**
 * Acts as its own tab listener and drawer item listener; tab positions 0 to 3 map one-to-one to
 * the order fragments are added in initViewPager.
 */
public class MainAty extends BaseActivity2
    implements BottomNavigationBar.OnTabSelectedListener, NavigationView.OnNavigationItemSelectedListener {
  private BottomNavigationBar navigationBar;
  private MainViewPager viewPager;

  /* Fragments */
  private IndexFragment indexFragment = new IndexFragment();
  private MapFragment mapFragment = new MapFragment();
  private EventFragment eventFragment = new EventFragment();
  private MoreFragment moreFragment = new MoreFragment();
  private List<Fragment> fragments = new ArrayList<>();
  private MainPagerAdapter pagerAdapter;
  private DrawerLayout drawerLayout;

  /**
   * Rebuilt on each showUpgradeNotice pass; holds the matching device names joined with "、" for
   * the dialog text.
   */
  private String contactNames = "";

  /**
   * Warns about bound devices whose cached entry has an empty version, counting only dtype "3" or
   * "4" entries after the first contact. Example: cached contacts [A, B(dtype "3", no ver),
   * C(dtype "4", no ver)] give contactNames "B、C". The "__no_more" flag, set only by the negative
   * button, stops the check for good; malformed cached JSON is caught and logged.
   */
  private void showUpgradeNotice() {
    if (PrefsManager.getInstance(this).getBoolean("__no_more", false)) {
      return;
    }
    String d = PrefsManager.getInstance(this).getString("__objects", "");
    ObjectEntity objectEntity = new Gson().fromJson(d, ObjectEntity.class);

    String data = PrefsManager.getInstance(this).getString("__objects", "");
    // Nothing cached yet means no device to check, so no dialog.
    if (TextUtils.isEmpty(data)) {
      return;
    }
    try {
      ObjectEntity entity = new Gson().fromJson(data, ObjectEntity.class);
      List<ObjectEntity.Contact> list = entity.getObjectlist();
      // The first contact is left out of the check. loadObjects saves that same first entry's IMEI
      // as "__userimei". An empty list has nothing to check.
      if (list.size() > 0) list.remove(0);
      contactNames = "";
      for (ObjectEntity.Contact contact : list) {
        if (TextUtils.isEmpty(contact.getVer())) {
          if (TextUtils.equals(contact.getDtype(), "3") || TextUtils.equals(contact.getDtype(), "4")) {
            if (TextUtils.isEmpty(contactNames)) {
              contactNames += contact.getOname();
            } else {
              contactNames += "、" + contact.getOname();
            }
          }
        }
      }
      // The dialog appears only when at least one device matched.
      if (!TextUtils.isEmpty(contactNames)) {
        String tip = String.format("尊敬的用户，系统检测到您绑定的 %s 电话手表软件版本过低，请立即更新。\n" +
            "升级方法：点击手表菜单 设置->关于->检查更新，安装更新即可，非常感谢您的支持。", contactNames);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.string_tip);
        builder.setMessage(tip);
        builder.setNegativeButton("已升级,不再提醒", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            PrefsManager.getInstance(MainAty.this).putBoolean("__no_more", true);
          }
        });
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
        // Not cancelable, so the user must pick one of the two buttons to close it.
        builder.setCancelable(false);
        builder.show();
      }
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
    }
  }

  /**
   * Fetches the bound device list. No network, a null result, a non-"0" result code or a failure
   * each post code 3 so listeners can stop waiting. On result "0" it caches the JSON, posts code
   * 2, saves the first device's IMEI as "__userimei", and hands all IMEIs joined by ";" to
   * fetchMessages, e.g. devices "a", "b", "c" become "a;b;c".
   */
  private void loadObjects() {
    if (!DateUtil.isNetworkAvailable(this)) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.string_tip);
      builder.setMessage(R.string.string_network_error);
      builder.setPositiveButton(R.string.string_confirm, null);
      AlertDialog dialog = builder.create();
      dialog.show();

      EventBus.getDefault().post(new TypedBundle(3));

      return;
    }
    Http.reload(new JiaJiaCallback<ObjectEntity>() {
      @Override public void onSuccess(ObjectEntity result) {
        if (result == null) {
          EventBus.getDefault().post(new TypedBundle(3));
          return;
        }
        if (TextUtils.equals(result.getResult(), "0")) {
          String json = new Gson().toJson(result);
          Log.e("MainAty", "onSuccess: " + json);
          // Saved before code 2 is posted, so any handler that reads "__objects" in response sees
          // the new list.
          PrefsManager.getInstance(MainAty.this).putString("__objects", json);
          // 获取所有绑定的设备，进行未读消息查询
          EventBus.getDefault().post(new TypedBundle(2));

          // 获取IMEI
          List<ObjectEntity.Contact> contactList = result.getObjectlist();
          if (contactList.size() > 0) {
            ObjectEntity.Contact contact = contactList.get(0);
            PrefsManager.getInstance(MainAty.this).putString("__userimei", contact.getImei());
          }

          // An empty device list leaves imeis as "" and fetchMessages still runs with it.
          String imeis = "";
          for (ObjectEntity.Contact contact : result.getObjectlist()) {
            if (!TextUtils.isEmpty(imeis)) {
              imeis += ";";
            }
            imeis += contact.getImei();
          }
          fetchMessages(imeis);
        } else {
          Toast.makeText(MainAty.this, ""
              + ErrorMessages.getErrorMessage(MainAty.this, result.getReason()), Toast.LENGTH_SHORT).show();
          EventBus.getDefault().post(new TypedBundle(3));
        }
      }

      @Override public void onFailure(Throwable t) {
        t.printStackTrace();
        EventBus.getDefault().post(new TypedBundle(3));
      }
    });
  }

  /**
   * Asks to uninstall "net.solreren.home" only when that package is installed; NameNotFoundException
   * means no dialog. Only "取消，不再提醒" stores "__delete_old". Choosing uninstall leaves the flag
   * unset, so the prompt returns while the package stays installed.
   */
  private void checkOldClientApp() {
    if (PrefsManager.getInstance(this).getBoolean("__delete_old", false)) {
      return;
    }
    try {
      this.getPackageManager().getApplicationInfo("net.solreren.home", PackageManager.GET_ACTIVITIES);
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage("检测到您的手机上安装了老版本的家家客户端，请确认是否卸载");
      builder.setPositiveButton("卸载", new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          Uri packageUri = Uri.parse("package:net.solreren.home");
          Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
          startActivity(uninstallIntent);
        }
      });

      builder.setNegativeButton("取消，不再提醒", new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          PrefsManager.getInstance(MainAty.this).putBoolean("__delete_old", true);
        }
      });
      builder.show();
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * clearAll first so a repeat call does not add the four items twice; item order matches the
   * fragment order in initViewPager so a tab index selects the same page index.
   */
  private void initBottomNavigation() {
    navigationBar.clearAll();
    navigationBar.setMode(BottomNavigationBar.MODE_FIXED);
    navigationBar.addItem(new BottomNavigationItem(R.drawable.ic_tab_status_selected, getString(R.string.string_index_title))
        .setInactiveIconResource(R.drawable.ic_tab_status_normal))
        .addItem(new BottomNavigationItem(R.drawable.ic_tab_map_selected, getString(R.string.string_map_title))
            .setInactiveIconResource(R.drawable.ic_tab_map_normal))
        .addItem(new BottomNavigationItem(R.drawable.ic_tab_event_selected, getString(R.string.string_event_title))
            .setInactiveIconResource(R.drawable.ic_tab_event_normal))
        .addItem(new BottomNavigationItem(R.drawable.ic_tab_more_selected, getString(R.string.string_more_title))
            .setInactiveIconResource(R.drawable.ic_tab_more_normal))
        .initialise();

    navigationBar.setTabSelectedListener(this);
  }

  /**
   * Cleared first so a repeat call does not append a second set; the add order fixes which page
   * each tab position shows.
   */
  private void initViewPager() {
    fragments.clear();
    fragments.add(indexFragment);
    fragments.add(mapFragment);
    fragments.add(eventFragment);
    fragments.add(moreFragment);

    pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
    viewPager.setAdapter(pagerAdapter);
  }

  @Override public void onTabSelected(int position) {
    // Positions outside 0 to 3 are ignored instead of being passed to the pager.
    if (position >= 0 && position < fragments.size()) {
      viewPager.setCurrentItem(position);
    }
  }

  @Override public void onTabUnselected(int position) {
    // Leaving the map tab (position 1) clears the map's selected contact.
    if (position == 1) {
      if (mapFragment != null) {
        mapFragment.selectContact(null);
      }
    }
  }

  @Override public void onTabReselected(int position) {

  }

  /**
   * With the drawer closed, Back launches the home screen instead of finishing, so this activity
   * is left running in the background.
   */
  @Override public void onBackPressed() {
    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
      drawerLayout.closeDrawer(GravityCompat.START);
    } else {
      Intent intent = new Intent(Intent.ACTION_MAIN);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addCategory(Intent.CATEGORY_HOME);
      startActivity(intent);
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main_aty);

    navigationBar = findViewById(R.id.navigationBar);
    viewPager = findViewById(R.id.viewPager);
    drawerLayout = findViewById(R.id.drawer_layout);
    // Locked closed so the drawer cannot be swiped open.
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

    // A limit of 4 covers the three other pages, so all four fragments stay attached while
    // switching tabs.
    viewPager.setOffscreenPageLimit(4);
    initViewPager();
    initBottomNavigation();
    EventBus.getDefault().register(this);

    // Restores the tab saved in onSaveInstanceState; selectTab is called with false so the
    // listener does not fire, which is why the pager is moved explicitly on the next line.
    if (savedInstanceState != null) {
      // 如果页面被系统回收，则加载之前的选项卡
      int position = savedInstanceState.getInt("tabPosition", 0);
      navigationBar.selectTab(position, false);
      viewPager.setCurrentItem(position);
    }

    /* bind navigation event */
    NavigationView navigationView = findViewById(R.id.nav_view);
    navigationView.setNavigationItemSelectedListener(this);

    // Cancelled first so only one heartbeat alarm is pending; the new one fires 240 × 1000 =
    // 240000 ms (four minutes) from now.
    AlarmUtils.cancelAlarm(this.getBaseContext());
    AlarmUtils.setAlarm(this.getBaseContext(), System.currentTimeMillis() + 240 * 1000, AlarmUtils.getHeartbeatIntent(this.getBaseContext()));

    Intent connectionServiceIntent = new Intent(this, ConnectionService.class);
    // Both services are bound with BIND_AUTO_CREATE and unbound in onDestroy; the connection
    // objects rebind them if they disconnect.
    bindService(connectionServiceIntent, connectionServiceConn, BIND_AUTO_CREATE);

    Intent jiajiaServiceIntent = new Intent(this, JiajiaService.class);
    bindService(jiajiaServiceIntent, jiajiaServiceConn, BIND_AUTO_CREATE);

    // 检测旧版客户端
    checkOldClientApp();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Undoes the two bindService calls and the EventBus registration made in onCreate.
    unbindService(connectionServiceConn);
    unbindService(jiajiaServiceConn);

    EventBus.getDefault().unregister(this);
  }

  /**
   * Dispatches by code on the main thread: 11 shows a heart-rate toast naming the device with the
   * matching IMEI, 1 and 4 reload the device list, 211, 212 and 213 report class time, care time
   * and alarm switches where result "0" means closed, "1" opened and anything else a parameter
   * error, and 214 reports a busy watch. Other codes, including the 2, 3 and 9 this class posts,
   * do nothing here.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMessage(TypedBundle bundle) {
    switch (bundle.getCode()) {
      case 11:
        Bundle extras = bundle.getExtras();
        if (extras != null) {
          // A missing "imei" extra becomes "", which matches only a contact whose IMEI is also
          // empty.
          String imei = extras.getString("imei", "");
          Log.i("dddd", "UPDATE_HEARTRATE: " + imei);
          String data = PrefsManager.getInstance(this).getString("__objects", "");
          if (!TextUtils.isEmpty(data)) {
            ObjectEntity entity = new Gson().fromJson(data, ObjectEntity.class);
            if (entity == null) return;

            for (ObjectEntity.Contact contact : entity.getObjectlist()) {
              if (contact.getImei().equals(imei)) {
                Toast.makeText(getApplicationContext(), String.format(getString(R.string.string_update_heartrate_tip), contact.getOname()), Toast.LENGTH_SHORT)
                    .show();
                break;
              }
            }
          }
        }
        break;
      case 1:
      case 4:
        loadObjects();
        break;
      case 212:
        extras = bundle.getExtras();
        if (extras != null) {
          String result = extras.getString("result");
          String imei = extras.getString("imei");
          String tip;
          switch (result) {
            case "0":
              // 关闭成功
              tip = getString(R.string.string_watch_close_caretime);
              break;
            case "1":
              // 打开成功
              tip = getString(R.string.string_watch_open_caretime);
              break;
            default:
              tip = getString(R.string.string_parameter_error);
          }
          // getContactName yields "name " or "", so the toast reads either "name tip" or just the
          // tip.
          Toast.makeText(MainAty.this, getContactName(imei) + tip, Toast.LENGTH_SHORT).show();
        }
        break;
      case 211:
        extras = bundle.getExtras();
        if (extras != null) {
          String result = extras.getString("result");
          String imei = extras.getString("imei");
          String tip;
          switch (result) {
            case "0":
              // 关闭成功
              tip = getString(R.string.string_watch_close_classtime);
              break;
            case "1":
              // 打开成功
              tip = getString(R.string.string_watch_open_classtime);
              break;
            default:
              tip = getString(R.string.string_parameter_error);
          }
          Toast.makeText(MainAty.this, getContactName(imei) + tip, Toast.LENGTH_SHORT).show();
        }
        break;
      case 213:
        extras = bundle.getExtras();
        if (extras != null) {
          String result = extras.getString("result");
          String imei = extras.getString("imei");
          String tip;
          switch (result) {
            case "0":
              tip = getString(R.string.string_alarm_closed);
              break;
            case "1":
              tip = getString(R.string.string_alarm_opened);
              break;
            default:
              tip = getString(R.string.string_parameter_error);
          }
          Toast.makeText(MainAty.this, getContactName(imei) + tip, Toast.LENGTH_SHORT).show();
        }
        break;

      // 手表忙
      case 214:
        Toast.makeText(getApplicationContext(), R.string.watch_busy, Toast.LENGTH_SHORT).show();
        break;
    }
  }

  /**
   * Returning false closes the drawer without marking the item as selected.
   */
  @Override public boolean onNavigationItemSelected(@NonNull MenuItem item) {
    drawerLayout.closeDrawer(GravityCompat.START);
    return false;
  }

  @Override protected void onResume() {
    super.onResume();

    // Rebinds the user id on every resume, before the device list reload.
    JiajiaInterface.bindUid();

    NotificationHelper.cancelNotification(this, 10000 + 1);

    // 恢复MainAty的时候重新拉取订阅设备信息
    loadObjects();

    showUpgradeNotice();
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Read back in onCreate as "tabPosition" when the activity is recreated.
    outState.putInt("tabPosition", navigationBar.getCurrentSelectedPosition());
  }

  /**
   * Finds the cached device with this IMEI and returns its name plus a trailing space so callers
   * can put it before a tip; an empty IMEI, no cache or no match gives "".
   */
  private String getContactName(String imei) {
    if (TextUtils.isEmpty(imei)) return "";
    String data = PrefsManager.getInstance(this).getString("__objects", "");
    if(!TextUtils.isEmpty(data)) {
      ObjectEntity entity = new Gson().fromJson(data, ObjectEntity.class);
      for (ObjectEntity.Contact contact : entity.getObjectlist()) {
        if (contact.getImei().equals(imei)) {
          return contact.getOname() + " ";
        }
      }
    }
    return "";
  }

  /**
   * Queries messages for the ";"-joined IMEIs. On result "0" each content string is parsed into a
   * Message; those that fail to parse are still sent for confirmation by msgid, and parsed ones
   * are stored with their msgid and confirmed too. Code 9 is posted after the saves are started,
   * and the server UTC time and local clock are stored together whenever the result is non-null,
   * whatever its code.
   */
  private void fetchMessages(String imeis) {
    Http.immsgQueryNew(imeis, new JiaJiaCallback<MessagesEntity>() {
      @Override public void onSuccess(MessagesEntity result) {
        if (result == null) return;
        Log.i("MainAty", "onSuccess: "+result.getResult());
        Log.i("MainAty", "onSuccess: "+result.getUtctime());
        if (result != null) {
          if (TextUtils.equals(result.getResult(), "0")) {
            List<MessagesEntity.Msgarray> msgarrayList = result.getMsgarray();
            Gson gson = new Gson();
            List<Message> msgList = new ArrayList<>();
            List<String> msgidsList = new ArrayList<>();
            for (MessagesEntity.Msgarray msgarray : msgarrayList) {
              String messages = msgarray.getContent();
              Log.i("MainAty", "onSuccess: " + messages+","+msgarray.getMsgid());

              Message message = null;
              try {
                message = gson.fromJson(messages, Message.class);
              } catch (JsonSyntaxException e) {
                msgidsList.add(msgarray.getMsgid());
              }
              // A null parse result, from a parse error or content that parses to nothing, is
              // skipped and not stored.
              if (message == null) continue;

              if (TextUtils.equals(message.getMsgtype(), MessageEntity.MSGTYPE.audio.getName())) {
                message.setIsread("2");
              } else {
                message.setIsread("0");
              }
              message.setIsread("1"); // 屏蔽未读消息
              // A message whose sender equals the saved "__userimei" is stored with isread "0";
              // every other message ends up "1".
              if (TextUtils.equals(PrefsManager.getInstance(MainAty.this).getString("__userimei", ""),
                  message.getSender())) {
                message.setIsread("0");
              }

              message.setMsgid(msgarray.getMsgid());
              msgList.add(message);
              msgidsList.add(message.getMsgid()); // 确认消息接收
            }
            // The confirm request is sent only when there is at least one msgid.
            if (msgidsList.size() > 0) {
              confirmMessages(msgidsList);
            }
            for (Message message : msgList) {
              // saveOrUpdateAsync with "time = ?" updates an existing row with the same time or
              // inserts a new one, so two messages sharing a time end as one row.
              message.saveOrUpdateAsync("time = ?", message.getTime()).listen(new SaveCallback() {
                @Override public void onFinish(boolean success) {

                }
              });
              Log.i("MainAty", message.toString());
            }
            EventBus.getDefault().post(new TypedBundle(9));
          }
          // Saved as a pair with the local clock below, so the two values are taken at the same
          // moment.
          PrefsManager.getInstance(MainAty.this).putLong("__server_time", DateUtil.parseUtcTime(result.getUtctime()));
          PrefsManager.getInstance(MainAty.this).putLong("__local_time", System.currentTimeMillis());
        }
      }

      @Override public void onFailure(Throwable t) {
        t.printStackTrace();
      }
    });
  }

  /**
   * On disconnect it rebinds the same component with this same connection unless the activity is
   * finishing, keeping ConnectionService bound.
   */
  private ServiceConnection connectionServiceConn = new ServiceConnection() {
    @Override public void onServiceConnected(ComponentName name, IBinder service) {
      Log.i("dddd", "onServiceConnected : " + name.getClassName());
    }

    @Override public void onServiceDisconnected(ComponentName name) {
      Log.i("dddd", "onServiceDisconnected: " + name.getClassName());
      if (!isFinishing()) {
        Intent serviceIntent = new Intent().setComponent(name);
        bindService(serviceIntent, connectionServiceConn, BIND_AUTO_CREATE);
      }
    }
  };

  /**
   * Same rebind rule as connectionServiceConn, applied to JiajiaService.
   */
  private ServiceConnection jiajiaServiceConn = new ServiceConnection() {
    @Override public void onServiceConnected(ComponentName name, IBinder service) {
      Log.i("dddd", "onServiceConnected : " + name.getClassName());
    }

    @Override public void onServiceDisconnected(ComponentName name) {
      Log.i("dddd", "onServiceDisconnected: " + name.getClassName());
      if (!isFinishing()) {
        Intent serviceIntent = new Intent().setComponent(name);
        bindService(serviceIntent, jiajiaServiceConn, BIND_AUTO_CREATE);
      }
    }
  };

  /**
   * Sends the collected msgids back to the server; the reply is only logged, and a failed confirm
   * is not retried here.
   */
  private void confirmMessages(List<String> msgids) {
    Http.immsgConfirm(msgids, new JiaJiaCallback<EmptyEntity>() {
      @Override public void onSuccess(EmptyEntity emptyEntity) {
        if (emptyEntity == null) {
          return;
        }
        Log.i("MainAty", "onSuccess: " + emptyEntity.getResult() + "," + emptyEntity.getReason());
      }

      @Override public void onFailure(Throwable t) {
        t.printStackTrace();
      }
    });
  }
}
