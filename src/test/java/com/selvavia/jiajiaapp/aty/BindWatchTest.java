package com.selvavia.jiajiaapp.aty;

import static com.selvavia.jiajiaapp.AppFlow.next;
import static com.selvavia.jiajiaapp.AppFlow.returnResult;
import static com.selvavia.jiajiaapp.AppFlow.rowWith;
import static com.selvavia.jiajiaapp.AppFlow.tab;
import static com.selvavia.jiajiaapp.AppFlow.toasted;
import static com.selvavia.jiajiaapp.AppFlow.type;
import static com.selvavia.jiajiasdk.server.StandInSdk.GRANDPA;
import static com.selvavia.jiajiasdk.server.StandInSdk.NEW_WATCH;
import static com.selvavia.jiajiasdk.server.StandInSdk.TOM;
import static com.selvavia.jiajiasdk.server.StandInSdk.await;
import static com.selvavia.jiajiasdk.server.StandInSdk.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selvavia.jiajiaapp.AppFlow;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.fragment.IndexFragment;
import com.selvavia.jiajiasdk.server.StandInSdk.Reply;
import com.selvavia.jiajiasdk.server.jiajia.entity.PhonebookEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** M2: bind a watch from the status tab's add-device entry, by a scanned QR code or a typed IMEI. */
@RunWith(RobolectricTestRunner.class)
public class BindWatchTest {
    @After
    public void settle() {
        AppFlow.settle();
    }

    private MainAty main;
    private ScanAty scan;

    @Before
    public void openScanAsGrandpa() throws Exception {
        AppFlow.standIn();
        AppFlow.freshInstall();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main = AppFlow.login("13800000003", "111111");
        ((Toolbar) tab(main, IndexFragment.class).getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(0, 0);
        scan = next(main, ScanAty.class);
    }

    /** The camera is a device: the frame it would deliver, showing the QR code of the text. */
    private void show(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) frame.setPixel(x, y, code.get(x, y) ? 0xff000000 : -1);
        ((cn.bingoogolapple.qrcode.zxing.ZXingView) scan.findViewById(R.id.zxingview)).onPreviewFrame(frame);
    }

    @Test
    public void scannedWatchIsBoundAndShownAndItsFamilyNumbersOffered() throws Exception {
        show("http://device.watchmaker.example/?oem=1&imei=" + NEW_WATCH);
        InputImeiAty imei = next(scan, InputImeiAty.class);
        SelectDefaultImgAty relation = next(imei, SelectDefaultImgAty.class);
        rowWith(relation.findViewById(R.id.recyclerView), "爷爷").performClick();
        returnResult(relation, imei);
        InputDeviceInfoAty info = next(imei, InputDeviceInfoAty.class);
        type(info, R.id.etDeviceNumber, "13900000002");
        info.findViewById(R.id.btnConfirm).performClick();
        toasted(R.string.string_name_not_null);
        type(info, R.id.etDeviceName, "Amy");
        info.findViewById(R.id.btnConfirm).performClick();
        toasted(R.string.string_bind_success);
        RecyclerView watches = tab(main, IndexFragment.class).getView().findViewById(R.id.recyclerView);
        await(() -> rowWith(watches, "Amy") != null);
        PhonebookEntity.Phonebook admin = call((Reply<PhonebookEntity> r) -> Http.queryPhonebook(NEW_WATCH, r)).getPhonebook().get(0);
        assertEquals(GRANDPA + " 1 爷爷", admin.getPhone() + " " + admin.getMain() + " " + admin.getCallname());
        // the offer to add a family number, accepted, opens the new watch's family numbers, adding one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        returnResult(info, imei);
        returnResult(imei, scan);
        returnResult(scan, main);
        FamilyNumberAty family = next(main, FamilyNumberAty.class);
        assertEquals(EditFamilyNumberAty.class.getName(), shadowOf(family).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typedImeiGoesOnToTheRelationPick() {
        scan.findViewById(R.id.tv_input).performClick();
        InputImeiAty imei = next(scan, InputImeiAty.class);
        imei.findViewById(R.id.btnConfirm).performClick();
        toasted(R.string.string_imei_not_null);
        type(imei, R.id.etImei, NEW_WATCH);
        imei.findViewById(R.id.btnConfirm).performClick();
        assertEquals("4", next(imei, SelectDefaultImgAty.class).getIntent().getStringExtra("dtype"));
    }

    @Test
    public void refusedCodesAndImeisSayWhy() throws Exception {
        show("hello");
        toasted(R.string.string_invalid_qr);
        show("869999999999999");
        InputImeiAty imei = next(scan, InputImeiAty.class);
        toasted(R.string.err_imei_not_exists);
        type(imei, R.id.etImei, "8600000");
        imei.findViewById(R.id.btnConfirm).performClick();
        toasted(R.string.string_invalid_imei);
        // Tom has an admin, and Grandpa's number is not in his phonebook
        type(imei, R.id.etImei, TOM);
        imei.findViewById(R.id.btnConfirm).performClick();
        toasted(R.string.err_already_bind_to_other_user);
        assertNull(shadowOf(imei).getNextStartedActivity());
    }
}
