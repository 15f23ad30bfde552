/*
 * Carries a user's personal details plus home and family location ids. It inherits AreaEntity's
 * lists so those ids can be resolved to names.
 */
package com.quanotix.entity.xdb;

public class PersonInfoEntity extends AreaEntity{
    public String realityName;
    public String sex;
    public String idNo;
    public String address;
    public long provinceId;
    public long cityId;
    public long areaId;
    public long pocketMoney;//零花钱
    public String familyAddress;
    public long familyProvinceId;
    public long familyCityId;
    public long familyAreaId;
    public int age;
    public boolean isCompleteData;

    /**
     * True only when sex equals that exact literal. Null, or any other text including added
     * spaces, gives false.
     */
    public boolean isMale(){
        return "男".equals(sex);
    }
}
