package com.selranix.orangeaidhearingaid.model;

import org.parceler.Parcel;

/**
 * 아이디 찾기 과정에 대한 response를 처리하고 아이디를 담아두는 클래스
 */

@Parcel
public class FindIdModel {
    /**
     * The six fields are parceled in this declared order by FindIdModel$$Parcelable.
     */
    String birthday;
    int gender;
    String phone;
    String name;

    String account;
    String email;

    public String getAccount() {
        return account;
    }
}
