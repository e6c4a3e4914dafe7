/*
 * Holds one cell-tower sample (ids, operator codes, signal strength, station coordinates) and
 * turns it into a JSON object for reporting. Instances come only from the nested Builder, which
 * takes a sequence id used to tag log lines. A caller either passes a platform CellInfo or
 * NeighboringCellInfo to setCellInfo and calls build(), or passes a CellLocation to setLocation
 * and calls buildCurrent(). build() chooses a private overload by runtime type and API level, one
 * per radio technology, and reads 5G identities through reflection helpers. The neighbouring-cell
 * path and buildCurrent take MCC and MNC from the operator string, so setOperator must be called
 * before them. Any field a path does not set stays 0.
 */
package com.syrotro.gcloud.msdk.lbs;

import android.os.Build;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrength;
import android.telephony.NeighboringCellInfo;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.syrotro.gcloud.msdk.lbs.reflection.CellIdentityNrReflection;
import com.syrotro.gcloud.msdk.lbs.reflection.CellInfoReflection;
import com.syrotro.gcloud.msdk.tools.MSDKLog;

import org.json.JSONException;
import org.json.JSONObject;

///
/// 采集到的手机的基站信息
///
class MSDKCellInfo {


    /**
     * 基站ID
     */
    public long CID;

    /**
     * 移动信号国家码
     */
    public long MCC;

    /**
     * 移动信号网络码
     */
    public long MNC;

    /**
     * 位置区域码
     */
    public long LAC;

    /**
     * 信号强度
     */
    public long RSSI;

    /**
     * Base station latitude. Only the CDMA paths (the CdmaCellLocation branch of buildCurrent and
     * build(CellInfoCdma)) set it, so it stays 0 for GSM, WCDMA, LTE, NR and neighbouring cells.
     */
    public long LAT;

    /**
     * Base station longitude, filled under the same rule as LAT: only CDMA sources set it.
     */
    public long LNG;

    /**
     * Private so that every instance is made by Builder, which decides which fields get filled.
     */
    private MSDKCellInfo(){
    }

    /**
     * Writes all seven fields under the keys the report uses, including zeros for unset fields. On
     * JSONException the stack trace is printed and the partly filled object is still returned, so
     * the result is never null.
     */
    public JSONObject toJSONObject(){
        JSONObject cellInfoObj = new JSONObject();
        try {
            cellInfoObj.put("cellid", CID);
            cellInfoObj.put("mcc", MCC);
            cellInfoObj.put("mnc", MNC);
            cellInfoObj.put("lac", LAC);
            cellInfoObj.put("rssi", RSSI);
            cellInfoObj.put("stationLat", LAT);
            cellInfoObj.put("stationLng", LNG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cellInfoObj;
    }

    @Override
    public String toString() {
        // Used for logging only; the report uses toJSONObject.
        return "MSDKCellInfo : { CID = " + CID + ", MCC = " + MCC + ", MNC =" + MNC + ", LAC = " + LAC + ", RSSI = "+ RSSI
                + ", LAT = " + LAT + ", LNG = " + LNG + " }";
    }

    /**
     * Collects inputs and then produces a record. Each build call allocates a new MSDKCellInfo
     * from the inputs set at that moment, so one builder can produce several records.
     */
    public static class Builder {

        /**
         * MCC and MNC parsed from the operator string. They remain 0 until setOperator receives a
         * string of at least 5 characters.
         */
        private int mccFromNetworkOperator;
        private int mncFromNetworkOperator;
        Parcelable cellInfo;
        CellLocation cellLocation;
        /**
         * Used only to tag log lines, so log lines can be matched to one request.
         */
        private final String seqID;

        public Builder(String seqID){
            this.seqID = seqID;
        }

        /**
         * 通过SDK接口获取到的CellInfo或者NeighboringCellInfo
         */
        @NonNull
        public Builder setCellInfo(@NonNull Parcelable cellInfo){
            this.cellInfo = cellInfo;
            return this;
        }

        /**
         * 从TelephonyManager里面获取到的当前网络相关信息
         */
        @NonNull
        public Builder setOperator(@NonNull String operator){
            // The first three characters are the MCC and the rest are the MNC. For example,
            // "46001" gives MCC 460 and MNC 1, because parseInt drops the leading zero, and
            // "310260" gives 310 and 260. Null or shorter strings leave the previous values.
            // Non-digit text makes parseInt throw NumberFormatException to the caller.
            if (operator != null && operator.length() >= 5){
                MSDKLog.d("[ " + seqID + " ] getNetworkOperator " + operator + ", MCC = " + operator.substring(0, 3)  + ", MNC = " + operator.substring(3));
                mccFromNetworkOperator = Integer.parseInt(operator.substring(0, 3));
                mncFromNetworkOperator = Integer.parseInt(operator.substring(3));
            }
            return this;
        }

        /**
         * 从TelephonyManager里面获取到的LocationCell
         */
        @NonNull
        public Builder setLocation(@NonNull CellLocation cellLocation){
            this.cellLocation = cellLocation;
            return this;
        }

        @Nullable
        public MSDKCellInfo buildCurrent(){
            MSDKCellInfo msdkCellInfo = new MSDKCellInfo();
            // Rejects only when both codes are non-positive, so MCC 460 with MNC 0 passes.
            if (mccFromNetworkOperator <= 0 && mncFromNetworkOperator <= 0){
                MSDKLog.e("[ " + seqID + " ] buildCurrent need mcc and mnc from operator !");
                return null;
            }
            msdkCellInfo.MCC = mccFromNetworkOperator;
            msdkCellInfo.MNC = mncFromNetworkOperator;

            if (cellLocation instanceof CdmaCellLocation){
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                msdkCellInfo.CID = cdmaCellLocation.getBaseStationId();
                msdkCellInfo.LAC = cdmaCellLocation.getNetworkId();
                // For CDMA, the system id overwrites the operator MNC, the network id goes into
                // LAC and the base station id into CID. RSSI stays 0 because a CellLocation
                // carries no signal strength.
                msdkCellInfo.MNC = cdmaCellLocation.getSystemId();
                msdkCellInfo.LAT = cdmaCellLocation.getBaseStationLatitude();
                msdkCellInfo.LNG = cdmaCellLocation.getBaseStationLongitude();
            }else if (cellLocation instanceof GsmCellLocation){
                GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                // GSM locations supply only CID and LAC here; MCC and MNC come from the operator,
                // and RSSI stays 0.
                msdkCellInfo.CID = gsmCellLocation.getCid();
                msdkCellInfo.LAC = gsmCellLocation.getLac();
            }else{
                // Any other CellLocation, including one never set (null), gives null even when
                // operator codes are present.
                return null;
            }
            return msdkCellInfo;
        }

        @Nullable
        private MSDKCellInfo build(@NonNull NeighboringCellInfo neighboringCellInfo) {
            MSDKCellInfo msdkCellInfo = new MSDKCellInfo();
            if (mccFromNetworkOperator <= 0 && mncFromNetworkOperator <= 0){
                MSDKLog.e("[ " + seqID + " ] build NeighboringCellInfo need mcc and mnc from operator !");
                return null;
            }
            msdkCellInfo.MCC = mccFromNetworkOperator;
            msdkCellInfo.MNC = mncFromNetworkOperator;
            msdkCellInfo.CID = neighboringCellInfo.getCid();
            msdkCellInfo.LAC = neighboringCellInfo.getLac();
            msdkCellInfo.RSSI = neighboringCellInfo.getRssi();
            return msdkCellInfo;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Nullable
        private MSDKCellInfo build(CellInfoGsm cellInfoGsm) {
            MSDKCellInfo msdkCellInfo = new MSDKCellInfo();
            // LAC and CID use the int getters on every API level; only MCC and MNC switch to the
            // string getters from API 28.
            msdkCellInfo.LAC = cellInfoGsm.getCellIdentity().getLac();
            msdkCellInfo.CID = cellInfoGsm.getCellIdentity().getCid();
            //Android 9.0以上需要使用getMccString/getMncString获取
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                CellIdentityGsm cellIdentityGsm = cellInfoGsm.getCellIdentity();
                MSDKLog.d("[ " + seqID + " ] get CellIdentityGsm : mcc = " +  cellIdentityGsm.getMccString() + ", mnc = " + cellIdentityGsm.getMncString());
                if (cellIdentityGsm.getMccString() != null){
                    // A null string leaves the field at 0, and "01" parses to 1.
                    msdkCellInfo.MCC = Integer.parseInt(cellIdentityGsm.getMccString());
                }
                if (cellIdentityGsm.getMncString() != null){
                    msdkCellInfo.MNC = Integer.parseInt(cellIdentityGsm.getMncString());
                }
            } else {
                msdkCellInfo.MCC = cellInfoGsm.getCellIdentity().getMcc();
                msdkCellInfo.MNC = cellInfoGsm.getCellIdentity().getMnc();
            }
            // Signal strength here is in dBm from the cell's signal-strength object.
            msdkCellInfo.RSSI = cellInfoGsm.getCellSignalStrength().getDbm();
            return msdkCellInfo;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Nullable
        private MSDKCellInfo build(CellInfoCdma cellInfoCdma) {
            MSDKCellInfo msdkCellInfo = new MSDKCellInfo();
            // CDMA identities have no MCC, so MCC stays 0. System id, network id and base station
            // id go into MNC, LAC and CID, the same mapping as the CdmaCellLocation branch of
            // buildCurrent, so both paths give comparable records.
            msdkCellInfo.MNC = cellInfoCdma.getCellIdentity().getSystemId();
            msdkCellInfo.LAC = cellInfoCdma.getCellIdentity().getNetworkId();
            msdkCellInfo.CID = cellInfoCdma.getCellIdentity().getBasestationId();
            msdkCellInfo.LAT = cellInfoCdma.getCellIdentity().getLatitude();
            msdkCellInfo.LNG = cellInfoCdma.getCellIdentity().getLongitude();
            msdkCellInfo.RSSI = cellInfoCdma.getCellSignalStrength().getDbm();
            return msdkCellInfo;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Nullable
        private MSDKCellInfo build(CellInfoWcdma cellInfoWcdma) {
            // Same mapping as the GSM overload; build() reaches it only from API 18.
            MSDKCellInfo msdkCellInfo = new MSDKCellInfo();
            msdkCellInfo.LAC = cellInfoWcdma.getCellIdentity().getLac();
            msdkCellInfo.CID = cellInfoWcdma.getCellIdentity().getCid();
            //Android 9.0以上需要使用getMccString/getMncString获取
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                CellIdentityWcdma cellIdentityWcdma = cellInfoWcdma.getCellIdentity();
                MSDKLog.d("[ " + seqID + " ] get CellIdentityWcdma : mcc = " +  cellIdentityWcdma.getMccString() + ", mnc = " + cellIdentityWcdma.getMncString());
                if (cellIdentityWcdma.getMccString() != null){
                    msdkCellInfo.MCC = Integer.parseInt(cellIdentityWcdma.getMccString());
                }
                if (cellIdentityWcdma.getMncString() != null){
                    msdkCellInfo.MNC = Integer.parseInt(cellIdentityWcdma.getMncString());
                }
            } else {
                msdkCellInfo.MCC = cellInfoWcdma.getCellIdentity().getMcc();
                msdkCellInfo.MNC = cellInfoWcdma.getCellIdentity().getMnc();
            }

            msdkCellInfo.RSSI = cellInfoWcdma.getCellSignalStrength().getDbm();
            return msdkCellInfo;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Nullable
        private MSDKCellInfo build(CellInfoLte cellInfoLte) {
            MSDKCellInfo msdkCellInfo = new MSDKCellInfo();
            CellIdentityLte cellIdentityLte = cellInfoLte.getCellIdentity();
            // This uses > P (API 29 and up), while the GSM and WCDMA overloads use >= P, so on API
            // 28 LTE still reads the int getMcc and getMnc. In both branches TAC is stored in LAC
            // and CI in CID.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                msdkCellInfo.LAC = cellIdentityLte.getTac();
                msdkCellInfo.CID = cellIdentityLte.getCi();
                MSDKLog.d("[ " + seqID + " ] get CellIdentityLte : mcc = " +  cellIdentityLte.getMccString() + ", mnc = " + cellIdentityLte.getMncString());
                // getMccString和getMncString可能返回null
                if (cellIdentityLte.getMccString() != null){
                    msdkCellInfo.MCC = Integer.parseInt(cellIdentityLte.getMccString());
                }
                if (cellIdentityLte.getMncString() != null){
                    msdkCellInfo.MNC = Integer.parseInt(cellIdentityLte.getMncString());
                }
            }else{
                msdkCellInfo.LAC = cellInfoLte.getCellIdentity().getTac();
                msdkCellInfo.CID = cellInfoLte.getCellIdentity().getCi();
                msdkCellInfo.MCC = cellInfoLte.getCellIdentity().getMcc();
                msdkCellInfo.MNC = cellInfoLte.getCellIdentity().getMnc();
            }
            msdkCellInfo.RSSI = cellInfoLte.getCellSignalStrength().getDbm();
            return msdkCellInfo;
        }

        @RequiresApi(api = Build.VERSION_CODES.Q)
        private MSDKCellInfo buildCellInfoNr(Parcelable parcelable){
            MSDKCellInfo msdkCellInfo = new MSDKCellInfo();
            Object cellIdentityNr = CellInfoReflection.getCellIdentity(parcelable);
            if (cellIdentityNr != null) {
                if (CellIdentityNrReflection.instanceOf(cellIdentityNr.getClass())) {
                    // 通过反射读取CellIdentityNr的信息, NCI作为基站ID
                    msdkCellInfo.CID = CellIdentityNrReflection.getNci(cellIdentityNr);

                    String mncString = CellIdentityNrReflection.getMncString(cellIdentityNr);
                    if (mncString != null) {
                        msdkCellInfo.MNC = Integer.parseInt(mncString);
                    }
                    String mccString = CellIdentityNrReflection.getMccString(cellIdentityNr);
                    if (mccString != null) {
                        msdkCellInfo.MCC = Integer.parseInt(mccString);
                    }

                    // As in the LTE overload, the tracking area code is stored in LAC.
                    msdkCellInfo.LAC = CellIdentityNrReflection.getTac(cellIdentityNr);

                    // 信号强度
                    CellSignalStrength cellSignalStrengthNr = CellInfoReflection.getCellSignalStrength(parcelable);
                    if (cellSignalStrengthNr != null) {
                        msdkCellInfo.RSSI = cellSignalStrengthNr.getDbm();
                    }
                }
            }
            return msdkCellInfo;
        }

        @Nullable
        public MSDKCellInfo build() {
            if (cellInfo == null){
                MSDKLog.e("[ " + seqID + " ] build need setCellInfo !");
            }else{
                if (cellInfo instanceof NeighboringCellInfo){
                    return build((NeighboringCellInfo)cellInfo);
                }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (cellInfo instanceof CellInfo) {
                        if (cellInfo instanceof CellInfoGsm){
                            return build((CellInfoGsm)cellInfo);
                        }else if (cellInfo instanceof CellInfoCdma){
                            return build((CellInfoCdma)cellInfo);
                        }else if (cellInfo instanceof CellInfoLte) {
                            return build((CellInfoLte) cellInfo);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                            if (cellInfo instanceof  CellInfoWcdma){
                                return build((CellInfoWcdma)cellInfo);
                            }
                            // The identity is fetched reflectively before the API check, because
                            // NR is recognised by the identity's class rather than by an
                            // instanceof on the cell info.
                            Object cellIdentity = CellInfoReflection.getCellIdentity(cellInfo);
                            // > P means API 29 and up, which matches the RequiresApi level of
                            // buildCellInfoNr.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && cellIdentity != null && CellIdentityNrReflection.instanceOf(cellIdentity.getClass())) {
                                return buildCellInfoNr(cellInfo);
                            }
                        }
                    } else {
                        MSDKLog.e("[ " + seqID + " ] above API 17+ need CellInfo !");
                    }
                }
            }
            return null;
        }
    }
}
