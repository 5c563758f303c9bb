package com.selranix.orangeaidhearingaid.model;

/**
 * 바디에 내용이 아무것도 없는 경우 사용.
 */

public class EmptyResponseModel {
}
