package com.fennera.tune.sdk;

/**
 * Key names used in event payloads. Public keys are for callers; the protected ones are written by
 * ProductInfo and ProductItem. None of the fields are final.
 */
public class MobtuneParameter {

    public static String CURRENCY = "currencyString"; // 1. 통화코드	ISO 통화코드
    public static String CATEGORY = "category"; // 2. 화면이동 정보	카테고리
    public static String ORDER_ID = "orderId"; // 2. 주문번호 구매완료 : required
    public static String PAYMENT_METHOD = "paymentMethod"; // 11.결제 수단	구매완료 : required
    public static String TOTAL_PRICE = "totPrice"; // 4. 합계_금액	구매완료 : required
    public static String DELIVERY_CHARGE = "deliveryCharge"; // 12.배송비	구매완료 : required
    public static String DISCOUNT = "discount"; // 12.할인금액
    /**
     * This public key is "item", while ProductInfo.build writes its product array under
     * PRODUCT_LIST, "products".
     */
    public static String PRODUCTS = "item";  // 5. 상품 객체 ( 상품 리스트) 구매완료 : required, 장바구니 : optional
    public static String EXTRA_PRODUCT = "extraAttributes"; // 13.기타 속성

    protected static String PRODUCT_LIST = "products";               // 주문 상품 목록
    protected static String PRODUCT_ID = "productId";               // 주문 상품 id 북마크 / 장바구니 : required
    protected static String PRODUCT_NAME = "productName";  // 제품 이름 북마크 / 장바구니 : required
    protected static String PRICE = "price";                  //가격 북마크 / 장바구니 : required
    protected static String QUANTITY = "quantity";               // 주문수량 북마크 / 장바구니 : required

    /**
     * ISO 4217 currency codes, passed as plain strings.
     */
    public static class Currency {
        public static String KRW = "KRW";
        public static String USD = "USD";
        public static String JPY = "JPY";
        public static String EUR = "EUR";
        public static String GBP = "GBP";
        public static String CNY = "CNY";
        public static String TWD = "TWD";
        public static String HKD = "HKD";
        public static String IDR = "IDR";
        public static String INR = "INR";
        public static String RUB = "RUB";
        public static String THB = "THB";
        public static String VND = "VND";
        public static String MYR = "MYR";
    }

    public static class PaymentType {
        public static String CREDITCARD = "CreditCard"; // 신용카드
        public static String BANK = "Bank"; // 계좌이체
        public static String MOBILE = "Mobile"; // 휴대폰 결제
        public static String ETC = "Etc"; // 기타
    }

    /**
     * Status codes are the numeric strings "1" to "12", not integers.
     */
    public static class OrderStatus {
        public static String ORDER_COMPLETE = "1"; // 주문완료
        public static String DEPOSIT_WAIT = "2"; // 입금대기
        public static String DEPOSIT_CHECK = "3"; // 입금확인
        public static String PAYMENT_COMPLETE = "4"; // 결제완료
        public static String PRODUCT_PREPARE = "5"; // 상품준비
        public static String RELEASE_WAIT = "6"; // 출고대기
        public static String WAREHOUSING = "7"; // 입고
        public static String DELIVERY_BEGIN = "8"; // 배송시작
        public static String DELIVERY_COMPLETE = "9"; // 배송완료
        public static String PURCHASE_CONFIRM = "10"; // 구매확정
        public static String ORDER_CANCEL = "11"; // 주문취소
        public static String ORDER_ERROR = "12"; // 주문오류
    }

}
