package webview

class CookieManagerApi

class CustomViewCallbackApi

class HttpAuthHandlerApi

class ViewApi

class WebStorageApi
