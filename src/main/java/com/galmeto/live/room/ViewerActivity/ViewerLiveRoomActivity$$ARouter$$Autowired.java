/*
 * Copies launch extras from the target activity's Intent into its fields: a Parcelable liveModel,
 * the Serializable entenModel and ROOM_LIST, a fromType string and the inFromFirstCharge flag,
 * logging an error when liveModel or roomList comes back null.
 */
package com.galmeto.live.room.ViewerActivity;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.LiveModel;

import java.util.ArrayList;

public class ViewerLiveRoomActivity$$ARouter$$Autowired
  implements ISyringe
{
  private SerializationService serializationService;
  
  @Override
  public void inject(Object target)
  {
    this.serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ViewerLiveRoomActivity activity = (ViewerLiveRoomActivity)target;
    activity.liveModel = ((LiveModel)activity.getIntent().getParcelableExtra("liveModel"));
    if (activity.liveModel == null) {
      Log.e("ARouter::", "The field 'liveModel' is null, in class '" + ViewerLiveRoomActivity.class.getName() + "!");
    }
    activity.entenModel = ((EntenModel)activity.getIntent().getSerializableExtra("entenModel"));
    Bundle extras = activity.getIntent().getExtras();
    // getExtras() returns null when the Intent carries no extras at all, so the check is needed
    // before reading fromType.
    if (extras != null) {
      // The field's current value is the default, so a missing key leaves fromType unchanged.
      activity.fromType = extras.getString("fromType", activity.fromType);
    }
    activity.roomList = ((ArrayList)activity.getIntent().getSerializableExtra("ROOM_LIST"));
    if (activity.roomList == null) {
      Log.e("ARouter::", "The field 'roomList' is null, in class '" + ViewerLiveRoomActivity.class.getName() + "!");
    }
    // The same default rule applies: without the extra, inFromFirstCharge keeps the value it
    // already had.
    activity.inFromFirstCharge = activity.getIntent().getBooleanExtra("inFromFirstCharge", activity.inFromFirstCharge);
  }
}
