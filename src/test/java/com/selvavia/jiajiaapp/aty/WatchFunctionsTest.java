package com.selvavia.jiajiaapp.aty;

import static com.selvavia.jiajiaapp.AppFlow.next;
import static com.selvavia.jiajiaapp.AppFlow.returnResult;
import static com.selvavia.jiajiaapp.AppFlow.rowWith;
import static com.selvavia.jiajiaapp.AppFlow.tab;
import static com.selvavia.jiajiaapp.AppFlow.toasted;
import static com.selvavia.jiajiaapp.AppFlow.type;
import static com.selvavia.jiajiasdk.server.StandInSdk.DAD;
import static com.selvavia.jiajiasdk.server.StandInSdk.MOM;
import static com.selvavia.jiajiasdk.server.StandInSdk.TOM;
import static com.selvavia.jiajiasdk.server.StandInSdk.await;
import static com.selvavia.jiajiasdk.server.StandInSdk.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowDialog;

/** W1-W3: family numbers, change admin and fences of Tom, opened from his function screen. */
@RunWith(RobolectricTestRunner.class)
public class WatchFunctionsTest {
    @After
    public void settle() {
        AppFlow.settle();
    }

    private MainAty main;

    @Before
    public void logInAsDad() throws Exception {
        AppFlow.standIn();
        AppFlow.freshInstall();
        main = AppFlow.login("13800000001", "123456");
    }

    /** Tom's function screen from the status tab, and the function of that name on it. */
    private <T extends Activity> T open(Class<T> type, int function) {
        RecyclerView watches = tab(main, IndexFragment.class).getView().findViewById(R.id.recyclerView);
        await(() -> rowWith(watches, "Tom") != null);
        rowWith(watches, "Tom").performClick();
        FunctionAty functions = next(main, FunctionAty.class);
        rowWith(functions.findViewById(R.id.recyclerView), functions.getString(function)).performClick();
        return next(functions, type);
    }

    private static PhonebookEntity.Phonebook entry(String phone) {
        for (PhonebookEntity.Phonebook e : call((Reply<PhonebookEntity> r) -> Http.queryPhonebook(TOM, r)).getPhonebook()) {
            if (e.getPhone().equals(phone)) return e;
        }
        return null;
    }

    @Test
    public void familyNumberIsAddedEditedAndDeleted() {
        FamilyNumberAty family = open(FamilyNumberAty.class, R.string.string_function_familynumber);
        RecyclerView list = family.findViewById(R.id.recyclerView);
        await(() -> rowWith(list, "Grandma") != null);
        family.findViewById(R.id.fabAdd).performClick();
        EditFamilyNumberAty edit = next(family, EditFamilyNumberAty.class);
        edit.findViewById(R.id.btnConfirm).performClick();
        toasted(R.string.string_nickname_can_not_be_null);
        edit.findViewById(R.id.rlRegionContainer).performClick();
        RegionSelectAty region = next(edit, RegionSelectAty.class);
        rowWith(region.findViewById(R.id.recyclerView), "中国香港").performClick();
        returnResult(region, edit);
        type(edit, R.id.etName, "Uncle");
        type(edit, R.id.etNumber, "61234567");
        type(edit, R.id.etShortNumber, "12");
        edit.findViewById(R.id.btnConfirm).performClick();
        toasted(R.string.string_add_family_number_success);
        PhonebookEntity.Phonebook added = entry("85261234567");
        assertEquals("852 12 Uncle", added.getCc() + " " + added.getShortphone() + " " + added.getCallname());
        returnResult(edit, family);
        await(() -> rowWith(list, "Uncle") != null);
        rowWith(list, "Uncle").performClick();
        edit = next(family, EditFamilyNumberAty.class);
        type(edit, R.id.etName, "Uncle Bob");
        edit.findViewById(R.id.btnConfirm).performClick();
        toasted(R.string.string_edit_family_number_success);
        assertEquals("Uncle Bob", entry("85261234567").getCallname());
        returnResult(edit, family);
        await(() -> rowWith(list, "Uncle Bob") != null);
        rowWith(list, "Uncle Bob").performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toasted(R.string.string_delete_family_number_success);
        await(() -> rowWith(list, "Uncle") == null);
        assertNull(entry("85261234567"));
    }

    @Test
    public void adminIsHandedToMom() {
        ChangeAdminAty change = open(ChangeAdminAty.class, R.string.string_function_change_admin);
        RecyclerView list = change.findViewById(R.id.recyclerView);
        await(() -> rowWith(list, "Mom") != null);
        assertNull(rowWith(list, "Dad"));
        rowWith(list, "Mom").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        toasted(R.string.string_change_admin_success);
        assertEquals("1 0", entry(MOM).getMain() + " " + entry(DAD).getMain());
        // the family numbers, reloaded, mark Mom as the admin
        FamilyNumberAty family = open(FamilyNumberAty.class, R.string.string_function_familynumber);
        RecyclerView numbers = family.findViewById(R.id.recyclerView);
        await(() -> rowWith(numbers, "Mom") != null);
        assertEquals(View.VISIBLE, rowWith(numbers, "Mom").findViewById(R.id.tvAdmin).getVisibility());
        assertEquals(View.INVISIBLE, rowWith(numbers, "Dad").findViewById(R.id.tvAdmin).getVisibility());
    }
}
