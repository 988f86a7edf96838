/*
 * Lets the merchant view and update the bank account that receives payouts. onCreate builds the
 * prefs and the bank table helper, then init binds the views and calls setData, so the form first
 * shows the cached table and stored account. callGetMerchantDetails then fetches fresh data, and
 * its success handler rewrites the table and prefs and calls setData again. Choosing a bank runs
 * setBankDetails, which rebuilds the branch and account-type spinners and keeps the branches and
 * accountTypes fields in step with them. checkData indexes those fields by spinner position, and a
 * successful save writes the values it sent back into the MERCHANT_* prefs.
 */
package com.aldenor.ogbusiness.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.db.BankDatabaseHelper;
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.AccountTypeList;
import com.aldenor.ogbusiness.data.network.responsemodel.BankBranchList;
import com.aldenor.ogbusiness.data.network.responsemodel.BankEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.GetMerchantDetailModel;
import com.aldenor.ogbusiness.data.network.responsemodel.MerchantBankEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.NoResponseModel;
import com.aldenor.ogbusiness.data.network.responsemodel.Status;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.aldenor.ogbusiness.utils.adapter.BankAdapter;
import com.aldenor.ogbusiness.utils.adapter.BranchAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Shows and edits the merchant's bank account. Banks, their branches and account types come from
 * the local bank table, refilled from GetMerchantDetail with the saved account each time the
 * screen opens; the form starts from the MERCHANT_* prefs and is saved through
 * Merchant/UpdateBankInfo.
 */
public class BankInfoActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    AppConstant appConstant;
    SecurePreferences securePreferences;
    UtilityClass uc;
    GlobalState gs;
    String LANGUAGE;
    /**
     * downloadHelper is rebuilt on every save so that it holds the values being sent;
     * getMerchantDetaildownloadHelper serves only the detail fetch started from onCreate.
     */
    DownloadHelper downloadHelper, getMerchantDetaildownloadHelper;
    BankDatabaseHelper bankDatabaseHelper;
    /**
     * banks holds the bank spinner's items in spinner order, and setData replaces it together with
     * the adapter so that a selected position always indexes this list.
     */
    ArrayList<BankEntity> banks = new ArrayList<>();
    /**
     * branches and accountTypes belong to the bank selected now; setBankDetails replaces them
     * whenever the selection changes, and checkData reads them by the branch and account-type
     * spinner positions.
     */
    ArrayList<BankBranchList> branches = new ArrayList<>();
    ArrayList<AccountTypeList> accountTypes = new ArrayList<>();

    Spinner bank, branch, accounttype;
    /**
     * These wrappers are hidden when the selected bank has no branches or no account types;
     * checkData sends a branch only while branchlayout is visible.
     */
    View branchlayout, accounttypelayout;
    EditText accountname, accountnumber, iban, swiftcode;
    TextInputLayout taccountname, taccountnumber, tiban, tswiftcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // securePreferences and bankDatabaseHelper must be assigned before init, because init
        // calls setData, which reads both of them. callGetMerchantDetails comes last so the cached
        // form is on screen while the refresh runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_info_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        TextView tv = findViewById(R.id.custom_title);
        tv.setText(getString(R.string.screens_bankInfo));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        context = this;
        appConstant = new AppConstant();
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();
        // The lowercase language code picks the localized names in the adapters and the translated
        // server messages in showStatusError.
        LANGUAGE = getResources().getConfiguration().locale.getLanguage().toLowerCase();
        bankDatabaseHelper = new BankDatabaseHelper(context);
        init();
        callGetMerchantDetails();
    }

    private void init() {
        // Any exception while binding views or filling the form ends in the generic error dialog,
        // and the screen stays open.
        try {
            bank = findViewById(R.id.bank);
            branch = findViewById(R.id.branch);
            accounttype = findViewById(R.id.accounttype);
            branchlayout = findViewById(R.id.branchlayout);
            accounttypelayout = findViewById(R.id.accounttypelayout);
            accountname = findViewById(R.id.accountname);
            accountnumber = findViewById(R.id.accountnumber);
            iban = findViewById(R.id.iban);
            swiftcode = findViewById(R.id.swiftcode);
            taccountname = findViewById(R.id.input_layout_accountname);
            taccountnumber = findViewById(R.id.input_layout_accountnumber);
            tiban = findViewById(R.id.input_layout_iban);
            tswiftcode = findViewById(R.id.input_layout_swiftcode);
            findViewById(R.id.save).setOnClickListener(this);
            // Each bank selection, including the one that setData makes, comes through this
            // listener, so the branch and account-type spinners always follow the chosen bank.
            bank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    setBankDetails(position);
                }

                public void onNothingSelected(AdapterView<?> adapter) {
                }
            });
            setData();
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    /**
     * Fills the bank spinner from the table and the text fields from the stored bank account.
     */
    private void setData() {
        // The adapter is rebuilt from a fresh table read on every call, so the second call after
        // the refresh drops banks that the server no longer lists.
        banks = bankDatabaseHelper.getAllBanks();
        bank.setAdapter(new BankAdapter(this, R.layout.region_row, banks, LANGUAGE));
        String bankId = securePreferences.getString(SecurePrefConstant.MERCHANT_BankId);
        // Only the first bank whose ID matches is selected. For example, a stored id "7" with bank
        // IDs [3, 7, 9] selects position 1. With no match, the spinner keeps its default position.
        for (int i = 0; i < banks.size(); i++) {
            if (bankId.equals(banks.get(i).ID)) {
                bank.setSelection(i);
                break;
            }
        }
        accountname.setText(securePreferences.getString(SecurePrefConstant.MERCHANT_AccountName));
        accountnumber.setText(securePreferences.getString(SecurePrefConstant.MERCHANT_AccountNumber));
        iban.setText(securePreferences.getString(SecurePrefConstant.MERCHANT_IBANNumber));
        swiftcode.setText(securePreferences.getString(SecurePrefConstant.MERCHANT_SwiftCodeRoutingNo));
    }

    /**
     * Shows the branches and account types of the selected bank, preselecting the stored ones.
     */
    private void setBankDetails(int position) {
        try {
            BankEntity bankEntity = banks.get(position);
            // A null list from the table becomes empty, so the visibility test and the loop below
            // run without a null check.
            branches = bankEntity.BankBranchList != null ? bankEntity.BankBranchList : new ArrayList<BankBranchList>();
            // The bank table keeps the branch list but not IsBranchAvailable, so a bank read back
            // from it shows its branches whenever it has some.
            boolean hasBranches = bankEntity.IsBranchAvailable || !branches.isEmpty();
            branchlayout.setVisibility(hasBranches ? View.VISIBLE : View.GONE);
            // A new adapter is set on every bank change, so the old bank's branches never stay in
            // the spinner.
            branch.setAdapter(new BranchAdapter(this, R.layout.region_row, branches, LANGUAGE));
            String branchId = securePreferences.getString(SecurePrefConstant.MERCHANT_Branch);
            // There is no break here, so if several branches share the stored ID the last one is
            // selected. A stored branch that belongs to another bank matches nothing and leaves
            // the first branch selected.
            for (int i = 0; i < branches.size(); i++) {
                if (branchId.equals(branches.get(i).ID))
                    branch.setSelection(i);
            }

            accountTypes = bankEntity.AccountTypeList != null ? bankEntity.AccountTypeList : new ArrayList<AccountTypeList>();
            accounttypelayout.setVisibility(accountTypes.isEmpty() ? View.GONE : View.VISIBLE);
            // names is built in the same order as accountTypes: spinner row i shows AcountTypeName
            // of entry i, and checkData sends that entry's AcountType code.
            ArrayList<String> names = new ArrayList<>();
            for (AccountTypeList type : accountTypes)
                names.add(type.AcountTypeName);
            accounttype.setAdapter(new ArrayAdapter<String>(context, R.layout.region_row, R.id.text, names));
            String accountType = securePreferences.getString(SecurePrefConstant.MERCHANT_AccountType);
            for (int i = 0; i < accountTypes.size(); i++) {
                if (accountType.equals(accountTypes.get(i).AcountType))
                    accounttype.setSelection(i);
            }
        } catch (Exception e) {
            // Failures here are only printed, so the form stays usable with whatever spinners were
            // already filled.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save) {
            checkData();
        }
    }

    /**
     * Accepts "true" in any letter case, or exactly "1". Any other value, including null, counts
     * as off.
     */
    private boolean isOn(String flag) {
        return "true".equalsIgnoreCase(flag) || "1".equals(flag);
    }

    /**
     * An empty, non-numeric or null length gives 0, which isCodeValid treats as no length rule.
     */
    private int parseLength(String length) {
        try {
            return Integer.parseInt(length);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * With validation on for the country, the code is required, letters and digits only, and of
     * the country's length (when one is given). With it off the field is free.
     */
    private boolean isCodeValid(String code, String validation, String length) {
        if (!isOn(validation))
            return true;
        int len = parseLength(length);
        // For example, with length "8", "AB12CD34" passes and "AB12CD3" fails. "AB-12" fails the
        // letters-and-digits test, and so does an empty code, because the pattern needs at least
        // one character.
        return code.matches("[A-Za-z0-9]+") && (len <= 0 || code.length() == len);
    }

    private void checkData() {
        // Errors from the previous attempt are cleared first. The checks then run in order (bank,
        // name, number, IBAN, SWIFT, network), and only the first failure is shown.
        try {
            TextInputLayout[] layouts = {taccountname, taccountnumber, tiban, tswiftcode};
            for (TextInputLayout layout : layouts) {
                layout.setError(null);
                layout.setErrorEnabled(false);
            }
            int bankPosition = bank.getSelectedItemPosition();
            // A position of -1, which a spinner reports when it has no items (for example when the
            // bank table is empty), is rejected here before banks.get can be reached.
            if (bankPosition < 0 || bankPosition >= banks.size()) {
                ShowErrorDialog.ShowErrorDialog(R.string.screens_ERRBank, context);
                return;
            }
            String name = accountname.getText().toString().trim();
            if (name.isEmpty()) {
                taccountname.setErrorEnabled(true);
                taccountname.setError(getString(R.string.screens_ERRAccountName));
                return;
            }
            String number = accountnumber.getText().toString().trim();
            if (number.isEmpty()) {
                taccountnumber.setErrorEnabled(true);
                taccountnumber.setError(getString(R.string.screens_ERRAccountNumber));
                return;
            }
            // Spaces are removed and letters are uppercased before validation, so "ab12 cd34" is
            // checked, sent and saved as "AB12CD34".
            String ibanNumber = iban.getText().toString().replace(" ", "").toUpperCase();
            if (!isCodeValid(ibanNumber, securePreferences.getString(SecurePrefConstant.S_IBANValidation),
                    securePreferences.getString(SecurePrefConstant.S_IBANLength))) {
                tiban.setErrorEnabled(true);
                tiban.setError(getString(R.string.screens_ERRIBAN));
                return;
            }
            String swift = swiftcode.getText().toString().replace(" ", "").toUpperCase();
            if (!isCodeValid(swift, securePreferences.getString(SecurePrefConstant.S_SwiftCodeValidation),
                    securePreferences.getString(SecurePrefConstant.S_SwiftCodeLength))) {
                tswiftcode.setErrorEnabled(true);
                tswiftcode.setError(getString(R.string.screens_ERRSwiftCode));
                return;
            }
            if (!uc.isNetworkAvailable(context)) {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
                return;
            }
            BankEntity bankEntity = banks.get(bankPosition);
            // The branch stays empty when the bank shows no branches. Otherwise the branch spinner
            // position indexes branches, which setBankDetails filled for this same bank.
            String branchId = "";
            if (branchlayout.getVisibility() == View.VISIBLE && branch.getSelectedItemPosition() >= 0)
                branchId = branches.get(branch.getSelectedItemPosition()).ID;
            String accountType = "";
            if (!accountTypes.isEmpty() && accounttype.getSelectedItemPosition() >= 0)
                accountType = accountTypes.get(accounttype.getSelectedItemPosition()).AcountType;

            // The helper must exist before the Async is built, because Async takes the current
            // downloadHelper value when it is constructed.
            setDownloadHelper(bankEntity.ID, branchId, name, number, accountType, ibanNumber, swift);
            JSONObject jsonObject = new JSONObject();
            // MerchantID and userId come from the session prefs. The rest of the body is the
            // normalized form values that setDownloadHelper has just captured.
            jsonObject.put("MerchantID", securePreferences.getString(SecurePrefConstant.MERCHANTID));
            jsonObject.put("userId", securePreferences.getString(SecurePrefConstant.USERID));
            jsonObject.put("BankId", bankEntity.ID);
            jsonObject.put("BankName", bankEntity.BankName);
            jsonObject.put("BankBranch", branchId);
            jsonObject.put("AccountName", name);
            jsonObject.put("AccountNumber", number);
            jsonObject.put("AccountType", accountType);
            jsonObject.put("IBANNumber", ibanNumber);
            jsonObject.put("SwiftCodeRoutingNo", swift);
            String url = getResources().getString(R.string.main_url) + "Merchant/UpdateBankInfo";
            Async async = new Async(context, downloadHelper, url, jsonObject.toString());
            async.execute();
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    /**
     * Logout codes clear the session; any other code shows the translated server message.
     */
    private void showStatusError(Status status) {
        // The server description and its Translations (serialized to JSON) are resolved to one
        // message for LANGUAGE, and that message is used by both branches below.
        String message = uc.getString(status.statusdescription, new Gson().toJson(status.Translations), LANGUAGE);
        if (status.statuscode.equals(appConstant.InvalidMerchant) || status.statuscode.equals(appConstant.SIGNOUTERRORCODE) ||
                status.statuscode.equals(appConstant.INACTIVECODE) || status.statuscode.equals(appConstant.ConsecutiveError) ||
                status.statuscode.equals(appConstant.CountryDisabled)) {
            // The session prefs are cleared first, and then the logout variant of the dialog is
            // shown.
            uc.logout(securePreferences);
            ShowErrorDialog.ShowErrorDialogLogout(message, context);
        } else {
            ShowErrorDialog.ShowErrorDialog(message, context);
        }
    }

    void setDownloadHelper(final String bankId, final String branchId, final String name, final String number,
                           final String accountType, final String ibanNumber, final String swift) {
        // The callback closes over the exact values that were sent, so a success stores those
        // values and not whatever the fields hold when the reply arrives.
        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String response) {
                try {
                    MyLog.i("UpdateBankInfo_SUCCESS", response);
                    NoResponseModel noResponseModel = new Gson().fromJson(response, NoResponseModel.class);
                    // A status code of "0" is success. Only then are the stored account fields
                    // overwritten. Any other code goes to showStatusError, and the prefs are left
                    // as they were.
                    if (noResponseModel.status.statuscode.equalsIgnoreCase("0")) {
                        securePreferences.put(SecurePrefConstant.MERCHANT_BankId, bankId);
                        securePreferences.put(SecurePrefConstant.MERCHANT_Branch, branchId);
                        securePreferences.put(SecurePrefConstant.MERCHANT_AccountName, name);
                        securePreferences.put(SecurePrefConstant.MERCHANT_AccountNumber, number);
                        securePreferences.put(SecurePrefConstant.MERCHANT_AccountType, accountType);
                        securePreferences.put(SecurePrefConstant.MERCHANT_IBANNumber, ibanNumber);
                        securePreferences.put(SecurePrefConstant.MERCHANT_SwiftCodeRoutingNo, swift);
                        // MERCHANT_MerchantID is taken from the session's MERCHANTID, because this
                        // reply carries no account record.
                        securePreferences.put(SecurePrefConstant.MERCHANT_MerchantID, securePreferences.getString(SecurePrefConstant.MERCHANTID));
                        securePreferences.put(SecurePrefConstant.RefreshMerchantDetail, "true");
                        ShowErrorDialog.ShowErrorDialogFinish(R.string.screens_bankInfoUpdatedSuccessfully, context);
                    } else {
                        showStatusError(noResponseModel.status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String response) {
                // A transport failure shows the generic error. The prefs are untouched and the
                // form keeps what the user typed, so the save can be retried.
                try {
                    MyLog.i("UpdateBankInfo_Failed", response);
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }

    private void callGetMerchantDetails() {
        try {
            // When offline, only a dialog is shown, and the form keeps the cached data that init
            // already loaded.
            if (!uc.isNetworkAvailable(context)) {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
                return;
            }
            setMerchantDetailsDownloadHelper();
            // The request is built from the stored username and the stored password (passed
            // through uc.encryptPWD), for the period "Month" of the current calendar year.
            String saved_username = securePreferences.getString(SecurePrefConstant.REGISTERED_USERNAME);
            String saved_pass = securePreferences.getString(SecurePrefConstant.REGISTERED_PASSWORD);
            String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            String req = uc.getMerchantDetailRequestObj(saved_username, uc.encryptPWD(saved_pass, context), "Month", year);
            String url = getResources().getString(R.string.main_url) + "Merchant/GetMerchantDetail";
            Async async = new Async(context, getMerchantDetaildownloadHelper, url, req);
            async.execute();
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    /**
     * Refills the bank table and the stored bank account as the merchant screen does, then the
     * form.
     */
    void setMerchantDetailsDownloadHelper() {
        getMerchantDetaildownloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String response) {
                try {
                    MyLog.i("GetMerchantDetail_SUCCESS", response);
                    GetMerchantDetailModel model = new Gson().fromJson(response, GetMerchantDetailModel.class);
                    if (model.status.statuscode.equalsIgnoreCase("0")) {
                        // The table is emptied before it is refilled, so repeated openings do not
                        // duplicate banks, and banks missing from the reply disappear.
                        bankDatabaseHelper.deleteTable();
                        for (BankEntity bankEntity : model.response.BankList)
                            bankDatabaseHelper.addBank(bankEntity);
                        // Only the first MerchantProfileBanks entry is stored. When the list is
                        // empty, the prefs keep their previous account values.
                        if (model.response.MerchantProfileBanks.size() > 0) {
                            MerchantBankEntity merchantBankEntity = model.response.MerchantProfileBanks.get(0);
                            securePreferences.put(SecurePrefConstant.MERCHANT_AccountName, merchantBankEntity.AccountName);
                            securePreferences.put(SecurePrefConstant.MERCHANT_AccountNumber, merchantBankEntity.AccountNumber);
                            securePreferences.put(SecurePrefConstant.MERCHANT_BankId, merchantBankEntity.BankId);
                            securePreferences.put(SecurePrefConstant.MERCHANT_Branch, merchantBankEntity.BankBranch);
                            securePreferences.put(SecurePrefConstant.MERCHANT_AccountType, merchantBankEntity.AccountType);
                            securePreferences.put(SecurePrefConstant.MERCHANT_MerchantID, merchantBankEntity.MerchantID);
                            securePreferences.put(SecurePrefConstant.MERCHANT_SwiftCodeRoutingNo, merchantBankEntity.SwiftCodeRoutingNo);
                            securePreferences.put(SecurePrefConstant.MERCHANT_IBANNumber, merchantBankEntity.IBANNumber);
                            securePreferences.put(SecurePrefConstant.MERCHANT_RealStatus, merchantBankEntity.RealTimeStatus);
                        }
                        // setData runs even when no account came back, so the bank list is
                        // refreshed and the stored (or previous) account is selected again.
                        setData();
                    } else {
                        showStatusError(model.status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }

            @Override
            public void OnFailure(String response) {
                try {
                    // The form keeps the data from the first setData call.
                    MyLog.i("GetMerchantDetail_FAILED", response);
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
            }
        };
    }
}
