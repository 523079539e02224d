/*
 * Base class for contact-picking fragments, with shared helpers for confirming a selection,
 * returning it to the host activity, opening a contact's detail screen and checking whether a
 * contact may be chosen. The hooks enterPersonDetail, updateUserInfo, choosePerson and restoreData
 * have empty bodies here, so any behaviour they have comes from subclasses that override them. In
 * showSuredialog, the confirm button leads to onChooseBack, which sets the activity's result,
 * while the cancel button calls restoreData with the first contact's id. showChooseToast reads the
 * logged-in user and AppLoader.approve_sender_id to decide whether a pick is blocked.
 */
package com.velvitro.smarteducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.frament.BaseFragment;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.widget.dialog.KXDialog;

import java.io.Serializable;
import java.util.List;

public abstract class ContactBaseFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public  void enterPersonDetail(int position){
        
        
    }
    
    public  void updateUserInfo(ContactUserInfo contactUserInfo){
        
        
    }
    
    public void choosePerson(int position){
        
        
    }
    
    public void showSuredialog(final List<ContactUserInfo> mChoose){
        
        
        // With a null or empty selection, no dialog is shown and neither onChooseBack nor
        // restoreData runs.
        if(mChoose == null || mChoose.size() == 0 ){
            
            
            return;
        }
        final KXDialog dialog = new KXDialog(getActivity());
        
        // Because the dialog cannot be cancelled, it closes only through one of its two buttons,
        // so exactly one of the confirm or cancel paths runs.
        dialog.setCancelable(false);
        
        // Only the first selected contact is named in the message, even when the list holds
        // several.
        dialog.setMessage("您确定添加"+mChoose.get(0).getName()+"吗？");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                dialog.dismiss();
                onChooseBack( mChoose);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                dialog.dismiss();
                // Only the first contact's id reaches restoreData, and the default restoreData
                // does nothing.
                restoreData(mChoose.get(0).getId());
                
            }
        });
        dialog.show();
        
        
    }
    
    private void onChooseBack(List<ContactUserInfo> mChoose) {
        
        
        if (mChoose.size() > 0) {
            
            Intent intent = new Intent();
            // The List is cast to Serializable, so the runtime list passed in must be a
            // serializable implementation such as ArrayList, or the cast throws.
            intent.putExtra("select_contact", (Serializable)mChoose);
            // This sets the activity's result only; it does not call finish here.
            getActivity().setResult(getActivity().RESULT_OK, intent);
            
        }

       
    }
    
    public void restoreData(String idString){
        
        
        
    }
    
    /**
     * Opens ContactDetailActivity, which reads this contact from the "account" extra.
     */
    public void enterContactsDetail(ContactUserInfo item){
        
      
        
        Intent intent = new Intent();
        intent.setClass(getActivity(),ContactDetailActivity.class);
        intent.putExtra("account", item);
        startActivity(intent);

    
        
    }
    
    /**
     * Returns true when the pick is blocked, after showing a toast explaining why, and false when
     * the contact may be chosen.
     */
    public boolean showChooseToast(int type, ContactUserInfo userInfo){
        
        
        boolean istype = true;
        
        AppLoader.getInstance();
        UserInfo loginUserInfo = AppLoader.getmUserInfo();
        
        // The self check applies only when type is 2. For example, with type 1 and the user's own
        // id, the code falls through to the approver check instead.
        if (type == 2 && loginUserInfo.getUser_id().equals(userInfo.getId())) {

            ToastUtils.show(getActivity(), "不能选择自己");

        }else if(!TextUtils.isEmpty(AppLoader.approve_sender_id) &&  AppLoader.approve_sender_id.equals(userInfo.getId())){

            ToastUtils.show(getActivity(), "不能选择审批发起人为下一个审批人");
        }else{
            
            istype=false;
            
        }

        
        
        
        return istype;
    }
    

    
}
