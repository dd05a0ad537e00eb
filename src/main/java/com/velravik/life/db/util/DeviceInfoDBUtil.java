/*
 * Keeps the local device and per-device statistics tables in step with lists from the video
 * platform, and answers count and lookup queries against them. saveIndependSmartDevList diffs the
 * server's list of stand-alone and hub devices against stored rows, then deletes, updates and
 * inserts. saveDevStatistical replaces the whole statistics table, and the count methods sum its
 * columns for one device or for every device of a product type. Several methods read the account
 * name from UserInfoDBUtil.findLoginingUserInfo(), so they need a logged-in user row to exist
 * first.
 */
package com.velravik.life.db.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.velravik.life.VelravikLife;
import com.velravik.life.db.DanaLifeDBUtils;
import com.velravik.life.db.entity.DevInfoEntity;
import com.velravik.life.db.entity.DevStatisticalEntity;
import com.velravik.video.sdk.platform.constant.Feature;
import com.velravik.video.sdk.platform.entity.Device;
import com.velravik.video.sdk.platform.entity.StatisticalInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfoDBUtil {

    /**
     * Reconciles stored independent devices with the given list by device id. For example, stored
     * A and B against incoming B and C deletes A, updates B and inserts C. A null list does
     * nothing. An empty list deletes every stored row that matches the selection.
     */
    public static void saveIndependSmartDevList(List<Device> independDevList) {
        if (independDevList != null) {
            Context context = VelravikLife.getInstance();
            DanaLifeDBUtils dbUtil = DanaLifeDBUtils.getInstance(context);

            // Selects hub devices plus devices that are their own centre, which is the same set
            // this method writes, since it stores centre_id equal to dev_id. The selection does
            // not filter by account, so rows of any account can be deleted or updated here.
            List<DevInfoEntity> oldIndependDevInfoList = dbUtil.findBySelection(context, DevInfoEntity.class, "is_center = 1 OR (is_center = 0 AND dev_id = center_id)", null, null, null, null);

            //删除 数据库有  但是返回值没有的设备
            List<Long> noExistsIndependIdList = new ArrayList<>();
            //更新 数据库有  返回值也有的设备
            Map<Long, ContentValues> updateIndependInfoMap = new HashMap<>();
            //添加新的的设备
            List<DevInfoEntity> addedIndependInfoList = new ArrayList<>();

            // First pass: for each stored row, find the incoming device with the same id. A match
            // queues an update keyed by the row's primary key, and no match queues that primary
            // key for deletion.
            for (DevInfoEntity oldDevInfo : oldIndependDevInfoList) {
                boolean isExist = false;
                for (Device newDev : independDevList) {
                    if (oldDevInfo.mDevId.equals(newDev.getDeviceId())) {
                        isExist = true;
                        //更新的逻辑
                        DevInfoEntity updateDevInfo = new DevInfoEntity();
                        updateDevInfo.mId = oldDevInfo.mId;
                        updateDevInfo.mDevId = oldDevInfo.mDevId;
                        updateDevInfo.mDevName = newDev.getAlias();
                        // mIsCenter is only set to true here, so the update keeps whatever default
                        // DevInfoEntity gives it for devices without the centre-control feature.
                        if (newDev.getFeatures().contains(Feature.CENTRE_CONTROL)) {
                            updateDevInfo.mIsCenter = true;
                        }

                        // centre_id is set to the device's own id so the row still matches the
                        // selection on the next sync.
                        updateDevInfo.mCenterId = newDev.getDeviceId();
                        updateDevInfo.mProductType = newDev.getProductType().getType();
                        updateDevInfo.mStatus = newDev.getOnlineType().getNum();
                        // Dereferences the logged-in user directly, so with no row where has_login
                        // is 1 this throws.
                        updateDevInfo.mUserAccName = UserInfoDBUtil.findLoginingUserInfo().mAccName;

                        updateIndependInfoMap.put(updateDevInfo.mId, updateDevInfo.toContentValues());
                        break;
                    }
                }
                if (!isExist) {
                    noExistsIndependIdList.add(oldDevInfo.mId);
                }
            }

            // Second pass: any incoming device whose id is on no stored row is new. The inner loop
            // has no break, but it only clears a flag, so the result is the same.
            for (Device newDev : independDevList) {
                boolean isAdded = true;
                for (DevInfoEntity oldDevInfo : oldIndependDevInfoList) {
                    if (newDev.getDeviceId().equals(oldDevInfo.mDevId)) {
                        isAdded = false;
                    }
                }
                if (isAdded) {
                    DevInfoEntity addedDevInfo = new DevInfoEntity();
                    addedDevInfo.mDevName = newDev.getAlias();

                    if (newDev.getFeatures().contains(Feature.CENTRE_CONTROL)) {
                        addedDevInfo.mIsCenter = true;
                    } else {
                        addedDevInfo.mIsCenter = false;
                    }
                    addedDevInfo.mDevId = newDev.getDeviceId();
                    addedDevInfo.mCenterId = newDev.getDeviceId();
                    addedDevInfo.mProductType = newDev.getProductType().getType();
                    addedDevInfo.mStatus = newDev.getOnlineType().getNum();
                    addedDevInfo.mUserAccName = UserInfoDBUtil.findLoginingUserInfo().mAccName;

                    addedIndependInfoList.add(addedDevInfo);
                }
            }

            // Deletes run first, then updates by primary key, then inserts. Rows created in this
            // call never go through the delete or update step.
            dbUtil.batchDeleteWithId(DevInfoEntity.class, noExistsIndependIdList);
            dbUtil.batchUpdateWithId(DevInfoEntity.class, updateIndependInfoMap);
            dbUtil.batchSave(DevInfoEntity.class, addedIndependInfoList);
        }
    }

    /**
     * A null or empty list returns early and leaves the old statistics untouched. Otherwise the
     * table is cleared and fully rewritten, so devices missing from the list lose their counters.
     */
    public static void saveDevStatistical(List<StatisticalInfo> statisticalList) {
        if (statisticalList != null && statisticalList.size() >= 1) {
            Context context = VelravikLife.getInstance();
            DanaLifeDBUtils dbUtil = DanaLifeDBUtils.getInstance(context);
            dbUtil.clearTable(DevStatisticalEntity.class);

            List<DevStatisticalEntity> devStatisticalList = new ArrayList<>();
            for (StatisticalInfo statisticalInfo : statisticalList) {
                DevStatisticalEntity entity = new DevStatisticalEntity();
                entity.mDeviceId = statisticalInfo.getDeviceId();
                entity.mAbnormalMsgCount = statisticalInfo.getAbnormalMsg();
                entity.mNoResponseCount = statisticalInfo.getNoResponseNum();
                entity.mUnlockingCount = statisticalInfo.getUnlockingNum();
                entity.mRefuseCount = statisticalInfo.getRefuseNum();
                devStatisticalList.add(entity);

            }
            dbUtil.batchInsertOrReplace(DevStatisticalEntity.class, devStatisticalList);
        }
    }

    /**
     * A null or empty id is ignored rather than sent as a delete.
     */
    public static void deleteDevStatistical(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            Context context = VelravikLife.getInstance();
            DanaLifeDBUtils dbUtil = DanaLifeDBUtils.getInstance(context);
            dbUtil.delete(DevStatisticalEntity.class, "device_id = ?", new String[]{deviceId});
        }
    }

    /**
     * Sums unlock, no-response and refuse counts over every device whose info row has the given
     * product type. The subquery links the two tables through dev_id and device_id.
     */
    public static int countVisitorByProductType(String productType) {
        int count = 0;
        Context context = VelravikLife.getInstance();
        DanaLifeDBUtils dbUtil = DanaLifeDBUtils.getInstance(context);
        // Table names come from the entity classes' simple names, so renaming either class changes
        // the tables this SQL reads.
        String sql = "SELECT SUM(unlocking_count+no_response_count+refuse_count) FROM "
                + DevStatisticalEntity.class.getSimpleName() + " WHERE device_id IN (SELECT dev_id FROM "
                + DevInfoEntity.class.getSimpleName() + " WHERE product_type= ?)";
        Cursor cursor = dbUtil.rawQuery(sql, new String[]{String.valueOf(productType)});
        if (cursor != null) {
            try {
                // SUM returns one row even when no device matches, so moveToFirst succeeds and the
                // value read is the SQL NULL. The fallback 0 is only reached when the cursor is
                // null or empty.
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Same lookup as countVisitorByProductType, but sums only unlocking_count.
     */
    public static int countUnlockByProductType(String productType) {
        int count = 0;
        Context context = VelravikLife.getInstance();
        DanaLifeDBUtils dbUtil = DanaLifeDBUtils.getInstance(context);
        String sql = "SELECT SUM(unlocking_count) FROM "
                + DevStatisticalEntity.class.getSimpleName() + " WHERE device_id IN (SELECT dev_id FROM "
                + DevInfoEntity.class.getSimpleName() + " WHERE product_type= ?)";
        Cursor cursor = dbUtil.rawQuery(sql, new String[]{String.valueOf(productType)});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Same lookup, summing abnormal_msg_count, the counter saveDevStatistical fills from
     * getAbnormalMsg().
     */
    public static int countAlarmByProductType(String productType) {
        int count = 0;
        Context context = VelravikLife.getInstance();
        DanaLifeDBUtils dbUtil = DanaLifeDBUtils.getInstance(context);
        String sql = "SELECT SUM(abnormal_msg_count) " +
                "From " + DevStatisticalEntity.class.getSimpleName() + " WHERE device_id IN (SELECT dev_id FROM "
                + DevInfoEntity.class.getSimpleName() + " WHERE product_type= ?)";
        Cursor cursor = dbUtil.rawQuery(sql, new String[]{String.valueOf(productType)});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Per-device form of countVisitorByProductType. The id is built into the SQL as a literal
     * rather than bound as an argument.
     */
    public static int countVisitorByDevId(String devId) {
        int count = 0;
        Context context = VelravikLife.getInstance();
        DanaLifeDBUtils dbUtil = DanaLifeDBUtils.getInstance(context);
        String sql = "SELECT SUM(unlocking_count+no_response_count+refuse_count) FROM "
                + DevStatisticalEntity.class.getSimpleName() + " WHERE device_id= '" + String.valueOf(devId).replace("'", "''")
                + "'";
        Cursor cursor = dbUtil.rawQuery(sql);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Unlock count for one device, built the same way as countVisitorByDevId.
     */
    public static int countUnlockByDevId(String devId) {
        int count = 0;
        Context context = VelravikLife.getInstance();
        DanaLifeDBUtils dbUtil = DanaLifeDBUtils.getInstance(context);
        String sql = "SELECT SUM(unlocking_count) FROM "
                + DevStatisticalEntity.class.getSimpleName() + " WHERE device_id= '" + String.valueOf(devId).replace("'", "''")
                + "'";
        Cursor cursor = dbUtil.rawQuery(sql);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Abnormal-message count for one device, built the same way as countVisitorByDevId.
     */
    public static int countAlarmByDevId(String devId) {
        int count = 0;
        Context context = VelravikLife.getInstance();
        DanaLifeDBUtils dbUtil = DanaLifeDBUtils.getInstance(context);
        String sql = "SELECT SUM(abnormal_msg_count) " +
                "FROM " + DevStatisticalEntity.class.getSimpleName() + " WHERE device_id= '" + String.valueOf(devId).replace("'", "''")
                + "'";
        Cursor cursor = dbUtil.rawQuery(sql);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        return count;
    }


    /**
     * Reads is_center from the first row with this dev_id. It returns true only when that value
     * equals 1, and false when the value is anything else or no row exists.
     */
    public static boolean isCenterDev(String devId) {
        boolean isCenter = false;
        Context context = VelravikLife.getInstance();
        DanaLifeDBUtils dbUtil = DanaLifeDBUtils.getInstance(context);
        String sql = "SELECT is_center FROM "
                + DevInfoEntity.class.getSimpleName() + " WHERE dev_id= '" + String.valueOf(devId).replace("'", "''")
                + "'";

        Cursor cursor = dbUtil.rawQuery(sql);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    if (cursor.getInt(0) == 1) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return isCenter;
    }


    /**
     * 已登陆用户的全部设备
     */
    public static List<DevInfoEntity> findAllSmartDev() {
        // Filters by the logged-in account, so it throws when no user is logged in.
        List<DevInfoEntity> list =
                DanaLifeDBUtils.getInstance(VelravikLife.getInstance()).findBySelection(VelravikLife.getInstance(), DevInfoEntity.class,
                        "user_account_name= ?", new String[]{UserInfoDBUtil.findLoginingUserInfo().mAccName}, null, null, null);
        return list;
    }

    /**
     * Deletes by the numeric primary key (mId), not by the device id string, and returns what the
     * helper's delete returns.
     */
    public static int deleteDevById(long devId) {
        return DanaLifeDBUtils.getInstance(VelravikLife.getInstance()).delete(DevInfoEntity.class, devId);
    }

    /**
     * Deletes every row whose dev_id equals the string, across all accounts.
     */
    public static int deleteDevByDevId(String id) {
        return DanaLifeDBUtils.getInstance(VelravikLife.getInstance()).delete(DevInfoEntity.class,
                "dev_id = ?", new String[]{id});
    }

    /**
     * 指定用户的某一类设备
     */
    public static List<DevInfoEntity> findDevListByType(String userName, String type) {
        // Both the account and the product type must match exactly. There is no fallback to the
        // logged-in user.
        List<DevInfoEntity> list =
                DanaLifeDBUtils.getInstance(VelravikLife.getInstance()).findBySelection(VelravikLife.getInstance(), DevInfoEntity.class,
                        "user_account_name=? AND product_type=?", new String[]{userName, type}, null, null, null);
        return list;
    }

    /**
     * 指定用户的每类设备的个数
     */
    public static HashMap<String, Integer> findAllDevCountMapByUser(String userName) {
        // Counts rows per product type for one account in memory. For example, types "a", "a", "b"
        // give {a=2, b=1}, and an account with no rows gives an empty map.
        HashMap<String, Integer> devCountMap = new HashMap<>();

        List<DevInfoEntity> devInfoList =
                DanaLifeDBUtils.getInstance(VelravikLife.getInstance()).findBySelection(VelravikLife.getInstance(), DevInfoEntity.class,
                        "user_account_name=?", new String[]{userName}, null, null, null);
        for (DevInfoEntity devInfo : devInfoList) {
            String devType = devInfo.mProductType;
            if (devCountMap.containsKey(devType)) {
                int origCount = devCountMap.get(devType);
                devCountMap.put(devType, origCount + 1);
            } else {
                devCountMap.put(devType, 1);
            }
        }

        return devCountMap;
    }

    /**
     * 指定用户的全部设备个数
     */
    public static int findAllDevCountByUser(String userName) {
        int count = 0;
        // COUNT(dev_id) skips rows whose dev_id is NULL. COUNT always yields one row, so the
        // result is 0 rather than the fallback when nothing matches.
        String sql = "SELECT COUNT(dev_id)" +
                " FROM " + DevInfoEntity.class.getSimpleName() + " WHERE user_account_name= '" +  String.valueOf(userName).replace("'", "''") + "'";
        Cursor cur =    DanaLifeDBUtils.getInstance(VelravikLife.getInstance()).rawQuery(sql);

        if (cur != null) {
            try {
                if (cur.moveToFirst()) {
                    return  cur.getInt(0);
                }
            } finally {
                cur.close();
            }
        }
        return count;
    }

    /**
     * 添加一个设备
     */
    public static void addDev(DevInfoEntity dev) {
        Context context = VelravikLife.getInstance();
        DanaLifeDBUtils dbUtil = DanaLifeDBUtils.getInstance(context);
        // Stores the entity as given. The account name, centre flags and ids are the caller's job.
        dbUtil.save(DevInfoEntity.class, dev);
    }

    /**
     * 保存用户设备名称
     */
    public static void saveDevAlias(String devId, String alias) {
        Context context = VelravikLife.getInstance();
        DanaLifeDBUtils dbUtil = DanaLifeDBUtils.getInstance(context);
        // Writes only the "name" column, on every row with this dev_id.
        ContentValues values = new ContentValues();
        values.put("name", alias);
        dbUtil.update(DevInfoEntity.class, "dev_id=?", new String[]{devId}, values);
    }


    public static List<DevInfoEntity> findCenterContrlEntity() {
        // Centre-control devices of the logged-in account. This needs a logged-in user, as
        // findAllSmartDev does.
        List<DevInfoEntity> list =
                DanaLifeDBUtils.getInstance(VelravikLife.getInstance()).findBySelection(VelravikLife.getInstance(), DevInfoEntity.class,
                        "user_account_name= ? AND is_center = 1 ", new String[]{UserInfoDBUtil.findLoginingUserInfo().mAccName}, null, null, null);
        return list;
    }


}
