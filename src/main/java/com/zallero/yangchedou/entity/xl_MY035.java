/*
 * Holds a success flag, message and path together with two record lists: insurerrecordlist of
 * InsurerrecordlistBean entries and maintenanceList of MaintenanceListBean entries. Maintenance
 * entries carry four image strings, pic1 to pic4, plus a public pic list of PicInfoBean, which
 * pairs a long maininsurerdetailid with a pic string and has no accessors. Accessors only store
 * and return references, and the list fields are null until set, so readers must null-check before
 * iterating. Dates throughout are kept as String and are not parsed here.
 */
package com.zallero.yangchedou.entity;

import java.util.List;

public  class  xl_MY035 {
    private String message;
    private  String path;
    private boolean success;
    /**
     * Both lists start null. Their getters return the stored reference, so changes made through a
     * returned list affect this object.
     */
    private  List<InsurerrecordlistBean> insurerrecordlist;
    private  List<MaintenanceListBean> maintenanceList;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public  String getPath() {
        return path;
    }

    public void setPath( String path) {
        this.path = path;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<InsurerrecordlistBean> getInsurerrecordlist() {
        return insurerrecordlist;
    }

    public void setInsurerrecordlist(List<InsurerrecordlistBean> insurerrecordlist) {
        this.insurerrecordlist = insurerrecordlist;
    }

    public List<MaintenanceListBean> getMaintenanceList() {
        return maintenanceList;
    }

    public void setMaintenanceList(List<MaintenanceListBean> maintenanceList) {
        this.maintenanceList = maintenanceList;
    }

    /**
     * Each list prints through its elements' toString, nesting as
     * insurerrecordlist=[InsurerrecordlistBean{...}]. An unset list prints as null.
     */
    @Override
    public String toString() {
        return "xl_MY035{" +
                "message='" + message + '\'' +
                ", path='" + path + '\'' +
                ", success=" + success +
                ", insurerrecordlist=" + insurerrecordlist +
                ", maintenanceList=" + maintenanceList +
                '}';
    }

    /**
     * Images reach callers in two ways: through the four private fields pic1 to pic4 with
     * accessors, and through the public pic list read or written directly. Nothing in this class
     * keeps the two in step.
     */
    public static class MaintenanceListBean {
        /**
         * id is a long here but an int in InsurerrecordlistBean, so ids from the two lists do not
         * share a type when compared or stored together.
         */
        private long id;
        private  String pic1;
        private  String business_name;
        private  String business_phone;
        private  String business_mainmemo;
        private  String main_project;
        private int state;
        private  String insurer_company;
        private  String pic4;
        private  String pic3;
        private  String pic2;
        private  String business_date;
        private  String pic_date;
        /**
         * A public field with no getter, setter or initializer, so it is null until code assigns
         * it directly. toString does not print it.
         */
        public List<PicInfoBean> pic;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public  String getPic1() {
            return pic1;
        }

        public void setPic1( String pic1) {
            this.pic1 = pic1;
        }

        public  String getBusiness_name() {
            return business_name;
        }

        public void setBusiness_name( String business_name) {
            this.business_name = business_name;
        }

        public  String getBusiness_phone() {
            return business_phone;
        }

        public void setBusiness_phone( String business_phone) {
            this.business_phone = business_phone;
        }

        public  String getBusiness_mainmemo() {
            return business_mainmemo;
        }

        public void setBusiness_mainmemo( String business_mainmemo) {
            this.business_mainmemo = business_mainmemo;
        }

        public String getMain_project() {
            return main_project;
        }

        public void setMain_project(String main_project) {
            this.main_project = main_project;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public  String getInsurer_company() {
            return insurer_company;
        }

        public void setInsurer_company( String insurer_company) {
            this.insurer_company = insurer_company;
        }

        public  String getPic4() {
            return pic4;
        }

        public void setPic4( String pic4) {
            this.pic4 = pic4;
        }

        public  String getPic3() {
            return pic3;
        }

        public void setPic3( String pic3) {
            this.pic3 = pic3;
        }

        public  String getPic2() {
            return pic2;
        }

        public void setPic2( String pic2) {
            this.pic2 = pic2;
        }

        public  String getBusiness_date() {
            return business_date;
        }

        public void setBusiness_date( String business_date) {
            this.business_date = business_date;
        }

        public  String getPic_date() {
            return pic_date;
        }

        public void setPic_date( String pic_date) {
            this.pic_date = pic_date;
        }


        /**
         * Prints twelve fields, listing the images in the order pic1, pic4, pic3, pic2. id and the
         * pic list are not part of the output.
         */
        @Override
        public String toString() {
            return "MaintenanceListBean{" +
                    "pic1='" + pic1 + '\'' +
                    ", business_name='" + business_name + '\'' +
                    ", business_phone='" + business_phone + '\'' +
                    ", business_mainmemo='" + business_mainmemo + '\'' +
                    ", main_project='" + main_project + '\'' +
                    ", state=" + state +
                    ", insurer_company='" + insurer_company + '\'' +
                    ", pic4='" + pic4 + '\'' +
                    ", pic3='" + pic3 + '\'' +
                    ", pic2='" + pic2 + '\'' +
                    ", business_date='" + business_date + '\'' +
                    ", pic_date='" + pic_date + '\'' +
                    '}';
        }
    }

    /**
     * Fields are public and have no accessors. A new instance has maininsurerdetailid 0 and pic
     * null.
     */
    public static class PicInfoBean {
        public long maininsurerdetailid;
        public String pic;
    }


    /**
     * Record whose numeric amounts mileage and supplementaryPrice are boxed Double, while state,
     * record, commentState and id are primitive int that default to 0.
     */
    public static class InsurerrecordlistBean {
        private  String businessName;
        private  String businessPhone;
        /**
         * Boxed Double stays null when not set. Unboxing it into a double, for example to total
         * mileage, throws NullPointerException, so check for null first.
         */
        private Double mileage;
        private  String memo;
        private  int state;
        private  String commentMemo;
        private  String pic;
        private  int id;
        private int record;
        private  String cardName;
        /**
         * Same null rule as mileage. No rounding or currency handling happens here, so the value
         * is exactly what the setter stored.
         */
        private Double supplementaryPrice;
        private  int commentState;
        private  String createDate;
        private  String supplementaryName;
        private  String supplementaryDate;

        public  String getBusinessName() {
            return businessName;
        }

        public void setBusinessName( String businessName) {
            this.businessName = businessName;
        }

        public  String getBusinessPhone() {
            return businessPhone;
        }

        public void setBusinessPhone( String businessPhone) {
            this.businessPhone = businessPhone;
        }

        public Double getMileage() {
            return mileage;
        }

        public void setMileage(Double mileage) {
            this.mileage = mileage;
        }

        public  String getMemo() {
            return memo;
        }

        public void setMemo( String memo) {
            this.memo = memo;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public  String getCommentMemo() {
            return commentMemo;
        }

        public void setCommentMemo( String commentMemo) {
            this.commentMemo = commentMemo;
        }

        public  String getPic() {
            return pic;
        }

        public void setPic( String pic) {
            this.pic = pic;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getRecord() {
            return record;
        }

        public void setRecord(int record) {
            this.record = record;
        }

        public  String getCardName() {
            return cardName;
        }

        public void setCardName( String cardName) {
            this.cardName = cardName;
        }

        public Double getSupplementaryPrice() {
            return supplementaryPrice;
        }

        public void setSupplementaryPrice(Double supplementaryPrice) {
            this.supplementaryPrice = supplementaryPrice;
        }

        public int getCommentState() {
            return commentState;
        }

        public void setCommentState(int commentState) {
            this.commentState = commentState;
        }

        public  String getCreateDate() {
            return createDate;
        }

        public void setCreateDate( String createDate) {
            this.createDate = createDate;
        }

        public  String getSupplementaryName() {
            return supplementaryName;
        }

        public void setSupplementaryName( String supplementaryName) {
            this.supplementaryName = supplementaryName;
        }

        public  String getSupplementaryDate() {
            return supplementaryDate;
        }

        public void setSupplementaryDate( String supplementaryDate) {
            this.supplementaryDate = supplementaryDate;
        }

        /**
         * Prints all fifteen fields. A null mileage or supplementaryPrice appears as mileage=null,
         * while a set value prints via Double.toString, e.g. 12.5.
         */
        @Override
        public String toString() {
            return "InsurerrecordlistBean{" +
                    "businessName='" + businessName + '\'' +
                    ", businessPhone='" + businessPhone + '\'' +
                    ", mileage=" + mileage +
                    ", memo='" + memo + '\'' +
                    ", state=" + state +
                    ", commentMemo='" + commentMemo + '\'' +
                    ", pic='" + pic + '\'' +
                    ", id=" + id +
                    ", record=" + record +
                    ", cardName='" + cardName + '\'' +
                    ", supplementaryPrice=" + supplementaryPrice +
                    ", commentState=" + commentState +
                    ", createDate='" + createDate + '\'' +
                    ", supplementaryName='" + supplementaryName + '\'' +
                    ", supplementaryDate='" + supplementaryDate + '\'' +
                    '}';
        }
    }


}
