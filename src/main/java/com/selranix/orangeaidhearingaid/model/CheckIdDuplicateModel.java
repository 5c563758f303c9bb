package com.selranix.orangeaidhearingaid.model;

/**
 * 아이디의 중복 관련 콜백 받는 클래스
 */

public class CheckIdDuplicateModel {
    int count;

    /**
     * Any count above zero means the id is taken; zero or a negative count means it is free.
     */
    public boolean isDuplicate() {
        if (count > 0) {
            return true;
        }
        else {
            return false;
        }
    }

}
