package com.selranix.orangeaidhearingaid.model;

/**
 * Daum에서 받아오는 주소 Response 관련 클래스
 */

public class DaumAddressModel {
    String fullName;

    /**
     * Returns null until fullName has been assigned; nothing in this class sets it.
     */
    public String getFullName() {
        return fullName;
    }

}
