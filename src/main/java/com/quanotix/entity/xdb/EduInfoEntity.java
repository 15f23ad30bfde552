/*
 * Carries a user's dormitory location ids, address and education details. It inherits AreaEntity's
 * lists to turn those ids into names.
 */
package com.quanotix.entity.xdb;

public class EduInfoEntity extends AreaEntity{
    public long dormProvinceId;
    public long dormCityId;
    public long dormAreaId;
    public String dormAddress;
    public int educationId;
    public String educationName;
    public String realityName;
    public String schoolName;
    public String schoolTime;//就读时间
    public String endSchoolTime;//学校时间
    public boolean isAddEducationInfo;
}
