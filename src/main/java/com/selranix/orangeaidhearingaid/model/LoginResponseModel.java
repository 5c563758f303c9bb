/*
 * Holds fields of a login result: api_token, device_token, created_at, name and account. Only
 * api_token, created_at and name have getters, and only created_at has a setter; device_token and
 * account have no accessors.
 */
package com.selranix.orangeaidhearingaid.model;

/**
 * 로그인 결과를 처리하고 저장하는 클래스
 */

public class LoginResponseModel {
    String api_token;
    String device_token = null;
    String created_at = null;
    String name;
    String account;


    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getApi_token() {
        return api_token;
    }

    public String getName() {
        return name;
    }

}
