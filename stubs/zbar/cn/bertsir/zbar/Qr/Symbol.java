// Stand-in for the zbar scanner's symbol settings (which code type to decode; 64 = QR code).
package cn.bertsir.zbar.Qr;

public class Symbol {
    public static int scanType = 0;
}
