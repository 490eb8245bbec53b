/*
 * Adds or edits one family number of a device. onCreate fills the form from intent extras, where
 * the stored phone carries its region code as a prefix that is stripped for display.
 * onActivityResult swaps in a region picked in RegionSelectAty (request code 1).
 * submitFamilyNumber checks that a region and a name are present, joins region code and local
 * number into one phone string, and sends it with the old phone through Http.editFamilyNumber; an
 * empty old phone marks the request as an add. On success the caller gets RESULT_OK.
 */
package com.selvavia.jiajiaapp.aty;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiaapp.dialog.PrefsManager;
import com.selvavia.jiajiaapp.widget.LoadingDialog;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

/**
 * 编辑号码页面
 */
public class EditFamilyNumberAty extends BaseActivity implements View.OnClickListener {
    private RelativeLayout regionContainer;
    private TextView regionText;
    private EditText nameEdit;
    private EditText numberEdit;
    private EditText shortNumberEdit;
    private Button confirmButton;
    private LoadingDialog loadingDialog;

    private String nickname;
    /**
     * Passed through unchanged to the edit request; onCreate replaces it with the "defaultimg"
     * extra.
     */
    private String defaultImage = "0";
    private String shortNumber;
    private String imei;
    /**
     * Stored number including its region-code prefix; empty means a new entry is being added.
     */
    private String oldPhone = "";
    /**
     * Region code that is stripped from oldPhone for display and prefixed to the typed number on
     * submit.
     */
    private String regionCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_family_number_aty);

        setSupportActionBar(findViewById(R.id.toolbar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.string_add_family_number);

        this.regionContainer = findViewById(R.id.rlRegionContainer);
        this.regionText = findViewById(R.id.tvRegion);
        this.nameEdit = findViewById(R.id.etName);
        this.numberEdit = findViewById(R.id.etNumber);
        this.shortNumberEdit = findViewById(R.id.etShortNumber);
        this.confirmButton = findViewById(R.id.btnConfirm);

        confirmButton.setOnClickListener(this);
        regionContainer.setOnClickListener(this);

        nickname = getIntent().getStringExtra("name");
        defaultImage = getIntent().getStringExtra("defaultimg");
        imei = getIntent().getStringExtra("imei");
        oldPhone = getIntent().getStringExtra("oldphone");
        shortNumber = getIntent().getStringExtra("shortphone");
        regionCode = getIntent().getStringExtra("cc");
        boolean isMainContact = TextUtils.equals(getIntent().getStringExtra("main"), "1");

        // Normalising missing extras to "" keeps the substring and length calls below from failing
        // on null.
        oldPhone = TextUtils.isEmpty(oldPhone) ? "" : oldPhone;
        shortNumber = TextUtils.isEmpty(shortNumber) ? "" : shortNumber;
        regionCode = TextUtils.isEmpty(regionCode) ? "" : regionCode;

        loadingDialog = new LoadingDialog(this);
        nameEdit.setText(nickname);
        // Drops as many leading characters as the region code has. For example, oldPhone
        // "8613800000000" with cc "86" shows "13800000000", and with no code the whole number is
        // shown.
        numberEdit.setText(oldPhone.substring(regionCode.length()));
        shortNumberEdit.setText(shortNumber);
        if(!TextUtils.isEmpty(regionCode)){
            String nameFromCode = RegionSelectAty.getRegionName(this, regionCode);
            regionText.setText(nameFromCode + " " + regionCode);
        }else{
            // With no code on the entry, the code kept in preferences under "__region_code" is
            // used, falling back to defaultRegionCode; the label is set only when both code and
            // name resolve.
            regionCode = PrefsManager.getInstance(this).getString("__region_code", this.defaultRegionCode);
            String regionName = RegionSelectAty.getRegionName(this, regionCode);
            if (!TextUtils.isEmpty(regionCode) && !TextUtils.isEmpty(regionName)) {
                regionText.setText(regionName + " " + regionCode);
            }
        }
        
        // The main contact's number and region are locked, so only the name and short number can
        // change.
        if(isMainContact) {
            regionContainer.setEnabled(false);
            numberEdit.setEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if(confirmButton == v){
            submitFamilyNumber();
        }else if(regionContainer == v){
            startActivityForResult(new Intent(this, RegionSelectAty.class), 1);
        }
    }

    private void submitFamilyNumber(){
        nickname = nameEdit.getText().toString();
        String number = numberEdit.getText().toString();
        String shortPhone = shortNumberEdit.getText().toString();

        String areaCode = regionCode;
        // Without a region the full number cannot be built, so the user is offered the region
        // picker instead of submitting.
        if(TextUtils.isEmpty(areaCode)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.string_tip);
            builder.setMessage(R.string.string_region_not_null);
            builder.setPositiveButton(getString(R.string.string_select_region), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivityForResult(new Intent(EditFamilyNumberAty.this, RegionSelectAty.class), 1);
                }
            });
            builder.create().show();
            return;
        }

        if(TextUtils.isEmpty(nickname)){
            Toast.makeText(this, R.string.string_nickname_can_not_be_null, Toast.LENGTH_SHORT).show();
            return;
        }

        // Example: region "86" and typed "13800000000" give "8613800000000"; the typed part is not
        // checked here and may be empty.
        String newPhone = areaCode + number;
        loadingDialog.show();

        Log.i("EditFamilyNumberAty", "submit: " + imei + "," + oldPhone + "," + newPhone + "," + nickname);

        Http.editFamilyNumber(imei, oldPhone, areaCode, newPhone, nickname, shortPhone, defaultImage, new JiaJiaCallback<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity emptyEntity) {
                if(null != loadingDialog){
                    loadingDialog.dismiss();
                }

                if(null == emptyEntity){
                    return;
                }

                if(TextUtils.equals(emptyEntity.getResult(), "0")){
                    // An empty oldPhone means this was an add, which selects the success message.
                    if(TextUtils.isEmpty(oldPhone)) {
                        Toast.makeText(EditFamilyNumberAty.this, R.string.string_add_family_number_success, Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(EditFamilyNumberAty.this, R.string.string_edit_family_number_success, Toast.LENGTH_SHORT).show();
                    }

                    // Reports RESULT_OK to the starting activity before closing.
                    setResult(RESULT_OK);
                    finish();
                }else{
                    String reason = emptyEntity.getReason();
                    String errorMessage = ErrorMessages.getErrorMessage(EditFamilyNumberAty.this, reason);
                    Toast.makeText(EditFamilyNumberAty.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
                }
            }

            // A network failure only hides the dialog; the form stays filled so the user can
            // submit again.
            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
                if(null != loadingDialog){
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result from the region picker with RESULT_OK and data is applied; the label shows
        // name and code, and regionCode is replaced so the next submit uses the new prefix.
        if(requestCode == 1 && resultCode == RESULT_OK){
            if(data != null){
                String name = data.getStringExtra("name");
                String code = data.getStringExtra("code");
                regionText.setText(name + " " + code);

                String originPhone = numberEdit.getText().toString();
                if(originPhone.length() >= regionCode.length()){
                    if(originPhone.startsWith(regionCode)){
                        originPhone = originPhone.substring(regionCode.length());
                    }
                }
                regionCode = code;
            }
        }
    }
}
