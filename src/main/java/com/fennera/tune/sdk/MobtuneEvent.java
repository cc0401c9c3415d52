package com.fennera.tune.sdk;

/**
 * Event type names for MobtuneSDK.setEvent. The string values, not the field names, are what is
 * sent as "type". The fields are public and not final, so an app can reassign them.
 */
public class MobtuneEvent {

    public static String MOVE_HOME = "homeStart"; // 시작 / 앱이나 홈페이지 방문
    public static String SIGN_IN = "signIn"; // 로그인
    public static String SIGN_UP = "signUp"; // 회원가입
    public static String SIGN_OUT = "accountDeleted"; // 회원탈퇴
    public static String MOVE_CATEGORY = "categoriesStart"; // 상품조회
    public static String MOVE_DETAIL = "viewProductDetails"; // 상품상세 페이지로 이동
    public static String ADD_CART = "shoppingCart"; //장바구니에 상품추가
    public static String CHECK_CART = "shoppingCartCheck"; //장바구니 확인
    public static String ADD_ITEM = "addProductInterest"; //찜하기
    public static String ORDER = "order"; // 바로구매
    public static String ORDER_CONFIRM = "orderConfirmation"; // 결제완료
    public static String ORDER_CANCLE = "orderCancel"; // 결제실패
    public static String REFUND = "refund"; //상품 반품, 환불 요청
    public static String ORDER_CANCLE_AMOUNT = "orderCancelAmount"; // 매출 환불
    public static String SEARCH_PRODUCT = "productSearch"; // 상품검색
    public static String SHARE_PRODUCT = "shareProduct"; // 상품 공유하기
    public static String CHECK_PRODUCT = "productCheck"; // 상품 확인
    public static String PAYMENT = "paymentInformation"; // 결제정보입력


}
