/*
 * Runs a form that adds a new postal address or edits an existing one, with four text fields and
 * three linked province, city and district spinners fed by region data that the host presenter
 * loads. onInitializeUI binds the views, caps field lengths and re-checks the save button on every
 * edit. onInitializeData wires the spinners, asks the presenter for region data, then reads the
 * "address" argument to pick add or update mode and prefill the fields. The selection listeners
 * keep the three chosen names in step. Save sends their concatenation as the district to the
 * presenter, and the success callbacks close the form.
 */
package com.cyvenor.gamesdk.main.fragment.userinfo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.NetworkCheck;
import com.cyvenor.gamesdk.entity.AddressInfo;
import com.cyvenor.gamesdk.entity.LocalAddressInfo;
import com.cyvenor.gamesdk.main.adapter.AddressAdapter;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.contract.AddressContract;
import com.cyvenor.gamesdk.main.params.AddAddressParams;
import com.cyvenor.gamesdk.main.params.UpdateAddressParams;
import com.cyvenor.gamesdk.main.presenter.AddressPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.AddressManager;
import com.cyvenor.gamesdk.util.StringUtils;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.widget.SimpleTextWatcher;

import java.util.List;

/**
 * 新增/修改地址
 */

public class ImgoEditAddressFragment extends ImgoAddressFragmentBase implements AddressContract.AddressEditListener {

    private EditText mEtName;               // 名字
    private EditText mEtPhoneNum;           // 手机号
    private EditText mEtDetailAddress;      // 详细地址
    private EditText mEtPostNum;            // 邮编
    private TextView mBtnSave;              // 保存按钮

    private Spinner mSpProvince;            // 省份选择器
    private Spinner mSpCity;                // 城市选择器
    private Spinner mSpDistrict;            // 区县选择器

    // 选中的省市区
    private String mChooseProvince;
    /**
     * Together with mChooseProvince these stay null until the first spinner selection fires, which
     * keeps the save button disabled. Their concatenation in province, city, district order is the
     * district string sent on save.
     */
    private String mChooseCity;
    private String mChooseDistrict;

    /**
     * Set only by changeSaveBtn from the "address" argument. Null means add mode; otherwise it
     * supplies the id and status for the update and the stored district that storedPosition
     * matches against.
     */
    private AddressInfo mModifyAddress;
    private AddressAdapter mProvinceAdapter;
    private AddressAdapter mCityAdapter;
    private AddressAdapter mDistrictAdapter;

    /**
     * The city and district lists now shown by their adapters; each cascade replaces them
     * wholesale rather than editing them in place.
     */
    private List<LocalAddressInfo.LocalAddressItemInfo> mChooseCities;
    private List<LocalAddressInfo.LocalAddressItemInfo> mChooseDistricts;

    public static final String TAG = "ImgoEditAddressFragment";

    public ImgoEditAddressFragment() {
        super();
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_edit_address";
    }

    @Override
    protected void onInitializeUI(@Nullable View convertView, @Nullable Bundle savedInstanceState) {
        mEtName = (EditText) findViewByName("et_user_center_modify_address_name");
        // setFilters replaces any filters declared in the layout, so this 20-character cap is the
        // only one on the field; pasted text is cut to fit as well.
        mEtName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        mEtPhoneNum = (EditText) findViewByName("et_user_center_modify_address_phone");
        // Eleven characters is only a length cap; the number's format is checked on submit by
        // StringUtils.isPhoneNumber.
        mEtPhoneNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        mEtDetailAddress = (EditText) findViewByName("et_user_center_modify_address_detail_addr");
        mEtDetailAddress.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        // The postcode gets no length filter here, only the non-empty check in enableSaveBtn.
        mEtPostNum = (EditText) findViewByName("et_user_center_modify_post_code");

        mBtnSave = (TextView) findViewByName("btn_user_center_modify_addr_save");

        mSpProvince = (Spinner) findViewByName("sp_addr_chooser_province");
        mSpCity = (Spinner) findViewByName("sp_addr_chooser_city");
        mSpDistrict = (Spinner) findViewByName("sp_addr_chooser_district");

        // Each of the four watchers re-runs enableSaveBtn after any change, including the setText
        // calls that prefill the form in edit mode.
        mEtName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                enableSaveBtn();
            }
        });
        mEtPhoneNum.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                enableSaveBtn();
            }
        });
        mEtDetailAddress.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                enableSaveBtn();
            }
        });
        mEtPostNum.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                enableSaveBtn();
            }
        });
    }

    @Override
    protected void onInitializeData(@Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // The adapters get their lists only when loadAddressFromAssetsSuccess or a selection
        // listener calls setList.
        mProvinceAdapter = new AddressAdapter(getActivity());
        mCityAdapter = new AddressAdapter(getActivity());
        mDistrictAdapter = new AddressAdapter(getActivity());

        mSpProvince.setAdapter(mProvinceAdapter);
        mSpCity.setAdapter(mCityAdapter);
        mSpDistrict.setAdapter(mDistrictAdapter);

        mSpProvince.setOnItemSelectedListener(mProvinceSelectListener);
        mSpCity.setOnItemSelectedListener(mCitySelectListener);
        mSpDistrict.setOnItemSelectedListener(mDistrictSelectListener);

        // The presenter answers through loadAddressFromAssetsSuccess, which fills the spinners and
        // starts the first cascade.
        _loadAddressInfoFromAssets();

        // Chooses add or update mode and prefills the text fields; the spinners are positioned
        // separately through storedPosition.
        changeSaveBtn();
    }

    /**
     * With no host presenter nothing loads, the chosen names stay null and the save button stays
     * disabled.
     */
    private void _loadAddressInfoFromAssets() {
        AddressPresenter presenter = getHostPresenter();
        if (null != presenter) {
            presenter.loadLocalAddress();
        }
    }

    /**
     * The listener fields are initialised when the fragment is constructed, so they exist before
     * onInitializeData attaches them.
     */
    private AdapterView.OnItemSelectedListener mProvinceSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Selecting a province cascades: the city list is replaced and both city and district
            // are reset to the first entry of their new lists (the stored one of an address being
            // edited), their spinners with them, so the chosen names always form a consistent set.
            // Calling setSelection with the position already selected does not change the
            // selection, so it does not fire this listener again.
            mSpProvince.setSelection(position, true);
            LocalAddressInfo.LocalAddressItemInfo addressItemInfo = mProvinceAdapter.getItem(position);
            mChooseProvince = addressItemInfo.getN();

            mChooseCities = AddressManager.getInstance().getCitysByProvince(addressItemInfo);

            mCityAdapter.setList(mChooseCities);
            mCityAdapter.notifyDataSetChanged();
            // get assumes every province has at least one city; an empty list throws here.
            int cityPosition = storedPosition(mChooseCities, mChooseProvince);
            mSpCity.setSelection(cityPosition, true);
            LocalAddressInfo.LocalAddressItemInfo firstCity = mChooseCities.get(cityPosition);
            mChooseCity = firstCity.getN();
            mChooseDistricts = AddressManager.getInstance().getDistrictByCity(firstCity);

            mDistrictAdapter.setList(mChooseDistricts);
            mDistrictAdapter.notifyDataSetChanged();

            // The prefix passed is province plus city, so each district is tried as in "湖南省株洲市" +
            // name against the stored district. If no entry matches, position 0 is used.
            int districtPosition = storedPosition(mChooseDistricts, mChooseProvince + mChooseCity);
            mSpDistrict.setSelection(districtPosition, true);
            LocalAddressInfo.LocalAddressItemInfo fistDistrict = mChooseDistricts.get(districtPosition);
            mChooseDistrict = fistDistrict.getN();

            enableSaveBtn();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private AdapterView.OnItemSelectedListener mCitySelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Only the district level is rebuilt here; the chosen province name stays as it was.
            mSpCity.setSelection(position, true);
            LocalAddressInfo.LocalAddressItemInfo addressItemInfo = mCityAdapter.getItem(position);
            mChooseCity = addressItemInfo.getN();

            mChooseDistricts = AddressManager.getInstance().getDistrictByCity(addressItemInfo);

            // get throws if the city has no districts.
            int districtPosition = storedPosition(mChooseDistricts, mChooseProvince + mChooseCity);
            // The district name is read from the new list before the adapter gets it, so
            // mChooseDistrict is correct even before the spinner redraws.
            LocalAddressInfo.LocalAddressItemInfo firstDistrict = mChooseDistricts.get(districtPosition);
            mChooseDistrict = firstDistrict.getN();
            mDistrictAdapter.setList(mChooseDistricts);
            mDistrictAdapter.notifyDataSetChanged();
            mSpDistrict.setSelection(districtPosition, true);

            enableSaveBtn();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private AdapterView.OnItemSelectedListener mDistrictSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // District is the last level, so a pick only records its name and re-checks the save
            // button.
            mSpDistrict.setSelection(position, true);

            LocalAddressInfo.LocalAddressItemInfo addressItemInfo = mDistrictAdapter.getItem(position);
            mChooseDistrict = addressItemInfo.getN();

            enableSaveBtn();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /**
     * Installed on the save button by changeSaveBtn in add mode; mUpdateListener below is used
     * instead in edit mode.
     */
    private View.OnClickListener mAddClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            _add();
        }
    };

    private View.OnClickListener mUpdateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _update();
        }
    };

    /**
     * Does nothing without a host presenter. An invalid phone number shows a toast and stops
     * before any request. The district is built as, for example, "湖南省" + "株洲市" + "荷塘区" =
     * "湖南省株洲市荷塘区", the concatenated form that storedPosition looks for in a stored address.
     */
    @NetworkCheck
    private void _add() {
        AddressPresenter presenter = getHostPresenter();
        if (null != presenter) {
            String mobile = UserInterfaceHelper.getText(mEtPhoneNum);
            if (!StringUtils.isPhoneNumber(mobile)) {
                ToastUtil.showToastShort("手机号码格式不正确");
                return;
            }
            AddAddressParams params = new AddAddressParams();
            // The address is attached to the current user's union id held in UserInfoCache.
            params.unionId = UserInfoCache.getInstance().getUnionId();

            params.name = UserInterfaceHelper.getText(mEtName);

            params.phone = mobile;
            params.postcode = UserInterfaceHelper.getText(mEtPostNum);
            params.address = UserInterfaceHelper.getText(mEtDetailAddress);
            params.district = mChooseProvince + mChooseCity + mChooseDistrict;
            // New entries are always sent with status 1, whereas updates carry over the stored
            // status.
            params.status = 1;

            presenter.addAddress(params);
        }
    }

    @NetworkCheck
    private void _update() {
        AddressPresenter presenter = getHostPresenter();
        if (null != presenter) {
            String mobile = UserInterfaceHelper.getText(mEtPhoneNum);
            if (!StringUtils.isPhoneNumber(mobile)) {
                ToastUtil.showToastShort("手机号码格式不正确");
                return;
            }
            UpdateAddressParams params = new UpdateAddressParams();
            params.unionId = UserInfoCache.getInstance().getUnionId();
            // mModifyAddress is non-null here, because _update is reached only through
            // mUpdateListener, which changeSaveBtn installs only when the argument held an
            // address.
            params.addressId = mModifyAddress.getId();
            params.name = UserInterfaceHelper.getText(mEtName);
            params.phone = mobile;
            params.postcode = UserInterfaceHelper.getText(mEtPostNum);
            params.address = UserInterfaceHelper.getText(mEtDetailAddress);
            params.district = mChooseProvince + mChooseCity + mChooseDistrict;
            // Keeps the address's existing status, so editing the fields does not change it.
            params.status = mModifyAddress.getStatus();


            presenter.updateAddress(params);
        }
    }

    /**
     * There are three cases. Without arguments, the add listener is attached and the button keeps
     * its layout text. With arguments but no "address", the button reads save and adds. With an
     * address, the four fields are prefilled, and their watchers re-check the button, which then
     * submits an update.
     */
    private void changeSaveBtn() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            mModifyAddress = bundle.getParcelable("address");
            if (mModifyAddress == null) {
                mBtnSave.setText(getString("imgo_game_sdk_save_str"));
                mBtnSave.setOnClickListener(mAddClickListener);
            } else {
                String name = mModifyAddress.getName();
                String mobile = mModifyAddress.getPhone();
                String address = mModifyAddress.getAddress();
                String zipcode = mModifyAddress.getPostcode();

                mEtName.setText(name);
                mEtPhoneNum.setText(mobile);
                mEtDetailAddress.setText(address);
                mEtPostNum.setText(zipcode);

                mBtnSave.setText(getString("imgo_game_sdk_user_center_address_commit_modify"));
                mBtnSave.setOnClickListener(mUpdateListener);
            }
        } else {
            mBtnSave.setOnClickListener(mAddClickListener);
        }
    }

    /**
     * Position of the entry whose name follows the given names in the stored region of the address
     * being edited, e.g. 1 for "株洲市" after "湖南省" in "湖南省株洲市荷塘区"; 0 when adding or
     * when no entry fits.
     */
    private int storedPosition(List<LocalAddressInfo.LocalAddressItemInfo> items, String chosen) {
        // A null stored district or a null list also gives 0.
        if (null != mModifyAddress && null != mModifyAddress.getDistrict() && null != items) {
            for (int i = 0; i < items.size(); i++) {
                // Entries are tried in list order and the first prefix match wins. For provinces
                // the prefix is "", so "湖南省" matches a stored "湖南省株洲市荷塘区" directly.
                if (mModifyAddress.getDistrict().startsWith(chosen + items.get(i).getN())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * A null mBtnSave skips the check.
     */
    private void enableSaveBtn() {
        if (null != mBtnSave) {
            String name = UserInterfaceHelper.getText(mEtName);
            String phone = UserInterfaceHelper.getText(mEtPhoneNum);
            String postNum = UserInterfaceHelper.getText(mEtPostNum);
            String detailAddress = UserInterfaceHelper.getText(mEtDetailAddress);


            // All seven values must be non-empty, and TextUtils.isEmpty counts null as empty. The
            // phone format is not checked here, so an enabled button can still lead to the format
            // toast on submit.
            mBtnSave.setEnabled(!TextUtils.isEmpty(name)
                    && !TextUtils.isEmpty(phone)
                    && !TextUtils.isEmpty(postNum)
                    && !TextUtils.isEmpty(detailAddress)
                    && !TextUtils.isEmpty(mChooseProvince)
                    && !TextUtils.isEmpty(mChooseCity)
                    && !TextUtils.isEmpty(mChooseDistrict)
            );
        }
    }


    @Override
    public void onExceptionInfo(@NonNull ImgoExceptionInfo exception) {

    }


    /**
     * callHostActivityOnBackPressed leaves the form after the toast; the update callback below
     * does the same.
     */
    @Override
    public void addAddressSuccess() {
        ToastUtil.showToastShort(getString("imgo_game_sdk_user_center_modify_addr_add_success"));
        callHostActivityOnBackPressed();
    }

    @Override
    public void updateAddressSuccess() {
        ToastUtil.showToastShort(getString("imgo_game_sdk_user_center_addr_modify_success"));
        callHostActivityOnBackPressed();
    }

    @Override
    public void loadAddressFromAssetsSuccess(@NonNull LocalAddressInfo addressInfo) {
        if (null != mProvinceAdapter && null != mSpProvince) {
            // Fills all three levels from the loaded data and selects the first item (the stored
            // province of an address being edited). When the province listener fires, it replaces
            // the city and district lists with those of that province.
            mProvinceAdapter.setList(addressInfo.getProvince());
            // Passing "" as the prefix matches province names against the start of the stored
            // district; in add mode this gives 0.
            mSpProvince.setSelection(storedPosition(addressInfo.getProvince(), ""), true);
        }

        if (null != mCityAdapter && null != mSpCity) {
            // These are the full city and district sets from the loaded data. They show only until
            // the province listener fires and swaps in the lists for the selected province.
            mCityAdapter.setList(addressInfo.getCity());
            mSpCity.setSelection(0, true);
        }

        if (null != mDistrictAdapter && null != mSpDistrict) {
            mDistrictAdapter.setList(addressInfo.getDistrict());
            mSpDistrict.setSelection(0, true);
        }
    }
}
