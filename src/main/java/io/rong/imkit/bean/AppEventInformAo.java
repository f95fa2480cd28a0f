package io.rong.imkit.bean;

/**
 * An app event told to the server; extra is JSON. The same request as the home screens' MiloAppEventInformAo.
 */
public class AppEventInformAo extends com.miterix.milo.milo.mine.data.MiloAppEventInformAo {
}
