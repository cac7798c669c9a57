/*
 * Builds restaurant receipt and kitchen-ticket text from lists of DishesBean and, for the receipt
 * methods, sends it to a printer. printHelper and printHelper1 go through the static
 * PrinterActivity.mBTService, using a write of a byte array followed by PrintCharacters.
 * ZJprintHelper and ZJprintHelper1 go through the static ZJPrinterActivity.mService, using write
 * and sendMessage. The printHouChu family only assembles and returns text and sends nothing. In
 * each receipt method, printTextk picks the path: when it equals the blank literal the whole
 * receipt goes out in one send, otherwise it goes out section by section. Both services are static
 * fields of the activities, so they must already be set before any receipt method is called.
 */
package service.jujutec.jucanbao.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

import service.jujutec.jucanbao.activity.PrinterActivity;
import service.jujutec.jucanbao.activity.ZJPrinterActivity;
import service.jujutec.jucanbao.daobean.DishesBean;

/**
 * Has no fields and no state, so every method depends only on its arguments and on the two static
 * printer services it reaches through the activity classes.
 */
public class printUtil {

    /**
     *
     * @param title  打印的标题
     * @param order_id 打印的菜单号
     * @param total  总价格
     * @param Discount 优惠
     * @param pay  支付
     * @param remark 备注
     */
    public static String printHelper(Context context, List<DishesBean> menu, String title, String order_id, String time, String people, String deskNum, String phone, String address, String total, String Discount, String pay, String remark, String printTextk) {

        // When printTextk is equal, the full receipt is sent with one PrintCharacters call and the
        // full text is returned. Any other value sends header, items, item count, remark and
        // totals as five separate write/PrintCharacters pairs and returns only the header.
        // printTextk must be non-null, because equals is called on it before any try.
        if (printTextk.equals("")) {

            StringBuffer sbBuffer = new StringBuffer();
            // price adds up getNum() and never a price, so it ends as the total quantity: 2 of one
            // dish and 3 of another print 5.
            int price = 0;
            sbBuffer.append("\r\n");
            sbBuffer.append("      " + title + "      ");
            sbBuffer.append("\r\n");

            sbBuffer.append("" + order_id + "" + "\r\n");
            // Only element 0 of the split result is printed, and time must be non-null or this
            // line throws outside any try.
            String myTime = time.split("")[0];
            sbBuffer.append("" + myTime + "\r\n");
            sbBuffer.append("" + people + "      " + "" + deskNum + "\r\n");
            sbBuffer.append("");
            sbBuffer.append("");

            // Each dish takes two lines: its name, then unit price, quantity and their product.
            // For example, a unit price of 12 with quantity 3 prints 36 as the line total.
            for (int i = 0; i < menu.size(); i++) {
                sbBuffer.append(menu.get(i).getName() + "\r\n");
                sbBuffer.append("      " + menu.get(i).getPrice() + "      " + menu.get(i).getNum() + "    " + "" + "    " + menu.get(i).getNum() * menu.get(i).getPrice() + "\r\n");
                price += menu.get(i).getNum();
            }

            sbBuffer.append("");
            sbBuffer.append("" + price + "\r\n");
            sbBuffer.append("" + remark + "\r\n");
            sbBuffer.append("");
            sbBuffer.append("" + total + "      " + "" + Discount + "    " + "" + pay + "\r\n");
            sbBuffer.append("");
            sbBuffer.append("" + phone + "\r\n");
            sbBuffer.append("" + address + "\r\n");
            sbBuffer.append("");
            sbBuffer.append("");

            try {
                // In this branch a state other than 3 is only logged, and printing still goes
                // ahead.
                Log.e("", String.valueOf(PrinterActivity.mBTService.getState()));
                if (PrinterActivity.mBTService.getState() != 3) {
                    Log.e("", "");
                }
                // The same pattern is used before every text section: an empty byte array is
                // written first, then the text is passed to PrintCharacters.
                byte[] cmd = new byte[]{};
                Log.e("", "");
                PrinterActivity.mBTService.write(cmd);
                PrinterActivity.mBTService.PrintCharacters(sbBuffer.toString());
                Log.e("", "");
            } catch (NullPointerException e) {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                return "";
            } catch (Exception e) {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                return "";
            }
            return sbBuffer.toString();
        } else {

            StringBuffer sbBuffer = new StringBuffer();
            int price = 0;
            sbBuffer.append("\r\n");
            sbBuffer.append("      " + title + "      ");
            sbBuffer.append("\r\n");

            sbBuffer.append("" + order_id + "" + "\r\n");
            String myTime = time.split("")[0];
            sbBuffer.append("" + myTime + "\r\n");
            sbBuffer.append("" + people + "      " + "" + deskNum + "\r\n");
            sbBuffer.append("");
            sbBuffer.append("");

            // One try covers every section, so an exception midway leaves the sections already
            // sent on the printer while the method returns the blank literal.
            try {
                byte[] cmd = new byte[]{};
                Log.e("", "");
                PrinterActivity.mBTService.write(cmd);
                PrinterActivity.mBTService.PrintCharacters(sbBuffer.toString());

                StringBuffer sbBuffer1 = new StringBuffer();
                // The items are built only after the header has been sent, in the same two-line
                // format as the single-send branch.
                for (int i = 0; i < menu.size(); i++) {
                    sbBuffer1.append(menu.get(i).getName() + "\r\n");
                    sbBuffer1.append("      " + menu.get(i).getPrice() + "      " + menu.get(i).getNum() + "    " + "" + "    " + menu.get(i).getNum() * menu.get(i).getPrice() + "\r\n");
                    price += menu.get(i).getNum();
                }

                byte[] cmd1 = new byte[]{};
                Log.e("", "");
                PrinterActivity.mBTService.write(cmd1);
                PrinterActivity.mBTService.PrintCharacters(sbBuffer1.toString());

                // 人数  菜数
                StringBuffer sbBuffer2 = new StringBuffer();
                sbBuffer2.append("");
                sbBuffer2.append("" + price + "\r\n");

                byte[] cmd2 = new byte[]{};
                Log.e("", "");
                PrinterActivity.mBTService.write(cmd2);
                PrinterActivity.mBTService.PrintCharacters(sbBuffer2.toString());

                // 备注
                StringBuffer sbBuffer3 = new StringBuffer();
                sbBuffer3.append("" + remark + "\r\n");

                byte[] cmd3 = new byte[]{};
                Log.e("", "");
                PrinterActivity.mBTService.write(cmd3);
                PrinterActivity.mBTService.PrintCharacters(sbBuffer3.toString());

                // 结算
                StringBuffer sbBuffer4 = new StringBuffer();
                sbBuffer4.append("");
                sbBuffer4.append("" + total + "      " + "" + Discount + "    " + "" + pay + "\r\n");
                sbBuffer4.append("");
                sbBuffer4.append("" + phone + "\r\n");
                sbBuffer4.append("" + address + "\r\n");
                sbBuffer4.append("");
                sbBuffer4.append("");

                byte[] cmd4 = new byte[]{};
                Log.e("", "");
                PrinterActivity.mBTService.write(cmd4);
                PrinterActivity.mBTService.PrintCharacters(sbBuffer4.toString());

                // Here the state is checked only after all five sections were sent, so a state
                // other than 3 returns the blank literal even though the text has already gone
                // out.
                Log.e("", String.valueOf(PrinterActivity.mBTService.getState()));
                if (PrinterActivity.mBTService.getState() != 3) {
                    Log.e("", "");
                    return "";
                }
                Log.e("", "");
            } catch (NullPointerException e) {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                return "";
            } catch (Exception e) {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                return "";
            }
            // Only the header buffer is returned; items, count, remark and totals were sent but
            // never added to sbBuffer.
            return sbBuffer.toString();
        }
    }


    /**
     * Follows printHelper, but the count and total share one line with discount and pay on the
     * next. It also adds youhui, plus xianjin and weixin lines that are printed only when non-null
     * and unequal to the literal.
     */
    public static String printHelper1(Context context, List<DishesBean> menu, String title, String order_id, String time, String people, String deskNum, String phone, String address, String total,
                                      String Discount, String pay, String remark, String printTextk, String youhui, String xianjin, String weixin) {
        if (printTextk.equals("")) {

            StringBuffer sbBuffer = new StringBuffer();
            int price = 0;
            sbBuffer.append("\r\n");
            sbBuffer.append("      " + title + "      ");
            sbBuffer.append("\r\n");

            sbBuffer.append("" + order_id + "" + "\r\n");
            String myTime = time.split("")[0];
            sbBuffer.append("" + myTime + "\r\n");
            sbBuffer.append("" + people + "      " + "" + deskNum + "\r\n");
            sbBuffer.append("");
            sbBuffer.append("");

            // 菜单
            for (int i = 0; i < menu.size(); i++) {
                sbBuffer.append(menu.get(i).getName() + "\r\n");
                sbBuffer.append("      " + menu.get(i).getPrice() + "      " + menu.get(i).getNum() + "    " + "" + "    " + menu.get(i).getNum() * menu.get(i).getPrice() + "\r\n");
                price += menu.get(i).getNum();
            }

            sbBuffer.append("");
            // Produces two lines: count then total, followed by discount then pay.
            sbBuffer.append("" + price + "" + total + "   " + "\r\n" + "" + Discount + "  " + "" + pay + "\r\n");
            sbBuffer.append("" + remark + "\r\n");
            // youhui is always appended; a null youhui prints as the text null through string
            // concatenation.
            sbBuffer.append(youhui + "  " + "\r\n");
            // The null test comes first, so equals is never called on a null xianjin; the same
            // holds for weixin below.
            if (xianjin != null && !xianjin.equals("") && !xianjin.equals("")) {
                sbBuffer.append("" + xianjin + "" + "  " + "\r\n");
            }
            if (weixin != null && !weixin.equals("") && !weixin.equals("")) {
                sbBuffer.append("" + weixin + "" + "\r\n");
            }
            sbBuffer.append("");
            sbBuffer.append("" + phone + "\r\n");
            sbBuffer.append("" + address + "\r\n");
            sbBuffer.append("");
            sbBuffer.append("");

            try {
                Log.e("", String.valueOf(PrinterActivity.mBTService.getState()));
                if (PrinterActivity.mBTService.getState() != 3) {
                    Log.e("", "");
                }
                byte[] cmd = new byte[]{};
                Log.e("", "");
                PrinterActivity.mBTService.write(cmd);
                PrinterActivity.mBTService.PrintCharacters(sbBuffer.toString());
                Log.e("", "");
            } catch (NullPointerException e) {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                return "";
            } catch (Exception e) {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                return "";
            }
            return sbBuffer.toString();
        } else {
            // price is declared outside the try, but it is only updated inside the item loop after
            // the header has been sent.
            StringBuffer sbBuffer = new StringBuffer();
            sbBuffer.append("\r\n");
            sbBuffer.append("      " + title + "      ");
            sbBuffer.append("\r\n");

            sbBuffer.append("" + order_id + "" + "\r\n");
            String myTime = time.split("")[0];
            sbBuffer.append("" + myTime + "\r\n");
            sbBuffer.append("" + people + "      " + "" + deskNum + "\r\n");
            sbBuffer.append("");
            sbBuffer.append("");

            // 菜单
            int price = 0;

            try {
                byte[] cmd = new byte[]{};
                Log.e("", "");
                PrinterActivity.mBTService.write(cmd);
                PrinterActivity.mBTService.PrintCharacters(sbBuffer.toString());

                StringBuffer sbBuffer1 = new StringBuffer();
                for (int i = 0; i < menu.size(); i++) {
                    sbBuffer1.append(menu.get(i).getName() + "\r\n");
                    sbBuffer1.append("      " + menu.get(i).getPrice() + "      " + menu.get(i).getNum() + "    " + "" + "    " + menu.get(i).getNum() * menu.get(i).getPrice() + "\r\n");
                    price += menu.get(i).getNum();
                }

                byte[] cmd1 = new byte[]{};
                Log.e("", "");
                PrinterActivity.mBTService.write(cmd1);
                PrinterActivity.mBTService.PrintCharacters(sbBuffer1.toString());

                // All three trailing buffers are filled before any is sent. They go out in the
                // order count/totals, remark, then payments with phone and address.
                StringBuffer sbBuffer2 = new StringBuffer();
                StringBuffer sbBuffer3 = new StringBuffer();
                StringBuffer sbBuffer4 = new StringBuffer();
                sbBuffer2.append("");
                sbBuffer2.append("" + price + "" + total + "   " + "\r\n" + "" + Discount + "  " + "" + pay + "\r\n");
                sbBuffer3.append("" + remark + "\r\n");
                sbBuffer4.append(youhui + "  " + "\r\n");
                if (xianjin != null && !xianjin.equals("") && !xianjin.equals("")) {
                    sbBuffer4.append("" + xianjin + "" + "  " + "\r\n");
                }
                if (weixin != null && !weixin.equals("") && !weixin.equals("")) {
                    sbBuffer4.append("" + weixin + "" + "\r\n");
                }
                sbBuffer4.append("");
                sbBuffer4.append("" + phone + "\r\n");
                sbBuffer4.append("" + address + "\r\n");
                sbBuffer4.append("");
                sbBuffer4.append("");

                byte[] cmd2 = new byte[]{};
                Log.e("", "");
                PrinterActivity.mBTService.write(cmd2);
                PrinterActivity.mBTService.PrintCharacters(sbBuffer2.toString());

                byte[] cmd4 = new byte[]{};
                Log.e("", "");
                PrinterActivity.mBTService.write(cmd4);
                PrinterActivity.mBTService.PrintCharacters(sbBuffer3.toString());

                byte[] cmd5 = new byte[]{};
                Log.e("", "");
                PrinterActivity.mBTService.write(cmd5);
                PrinterActivity.mBTService.PrintCharacters(sbBuffer4.toString());

                // Post-send state check as in printHelper: a state other than 3 returns the blank
                // literal after everything was already written.
                Log.e("", String.valueOf(PrinterActivity.mBTService.getState()));
                if (PrinterActivity.mBTService.getState() != 3) {
                    Log.e("", "");
                    return "";
                }
                Log.e("", "");
            } catch (NullPointerException e) {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                return "";
            } catch (Exception e) {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                return "";
            }
            // Returns only the header, like the sectioned branch of printHelper.
            return sbBuffer.toString();
        }
    }

    /**
     * 掌机订单打印
     */
    @SuppressLint("NewApi")
    public static String ZJprintHelper(Context context, List<DishesBean> menu, String title, String order_id, String time, String people, String deskNum, String phone, String address,
                                       String total, String Discount, String pay, String remark, String printTextk) {

        // For the ZJPrinterActivity service, text goes out with sendMessage and the blank literal
        // as second argument. Every path then writes an empty array and a three-byte command.
        // There is no connection-state check and no Toast in either branch.
        if (printTextk.equals("")) {
            LogUtil.LogMsg("");
            StringBuffer sbBuffer = new StringBuffer();
            sbBuffer.append("      " + title + "      ");
            sbBuffer.append("\r\n");
            sbBuffer.append("" + order_id + "" + "\r\n");
            String myTime = time.split("")[0];
            sbBuffer.append("" + myTime + "\r\n");
            sbBuffer.append("" + people + "      " + "" + deskNum + "\r\n");
            sbBuffer.append("");
            sbBuffer.append("");

            int price = 0;

            // Only dishes with a quantity above zero are printed and counted, so zero or negative
            // entries vanish from the ticket and from price.
            for (int i = 0; i < menu.size(); i++) {
                if (menu.get(i).getNum() > 0) {
                    sbBuffer.append(menu.get(i).getName());
                    // 菜名12个字节屏幕显示位置(按12个字）
                    if (menu.get(i).getName().length() < 12) {
                        for (int j = 0; j < 12 - menu.get(i).getName().length(); j++) {
                            sbBuffer.append("  ");
                        }
                    }
                    sbBuffer.append(" " + menu.get(i).getPrice() + "  " + menu.get(i).getNum() + "  " + "" + "  " + menu.get(i).getNum() * menu.get(i).getPrice() + "\r\n");
                    price += menu.get(i).getNum();
                }
            }
            sbBuffer.append("");

            // Count, total, discount and pay are concatenated onto a single line.
            sbBuffer.append("" + price + "" + total + "" + Discount + "" + pay + "\r\n");
            sbBuffer.append("");
            sbBuffer.append("" + phone + "\r\n");
            sbBuffer.append("" + address + "\r\n");
            sbBuffer.append("");
            // Only this send is guarded. A failure is printed and execution continues to the
            // writes below, which are outside the try, so an exception there reaches the caller.
            try {
                ZJPrinterActivity.mService.sendMessage(sbBuffer.toString(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }


            ZJPrinterActivity.mService.write(new byte[]{});

            // A new byte array is zero-filled, so buffer[2] stays 0. This three-byte command is
            // always the last thing written, after the text.
            byte[] buffer = new byte[3];
            buffer[0] = 0x1D;
            buffer[1] = 0x56;
            ZJPrinterActivity.mService.write(buffer);//整纸前走纸
            // In this branch the returned text is the full receipt exactly as sent.
            return sbBuffer.toString();
        } else {
            // This branch has no try at all, so any exception from mService or from the arguments
            // propagates to the caller, possibly after some sections were already sent.
            LogUtil.LogMsg("");
            StringBuffer sbBuffer = new StringBuffer();
            sbBuffer.append("      " + title + "      ");
            sbBuffer.append("\r\n");

            sbBuffer.append("" + order_id + "" + "\r\n");
            String myTime = time.split("")[0];
            sbBuffer.append("" + myTime + "\r\n");
            sbBuffer.append("" + people + "      " + "" + deskNum + "\r\n");
            sbBuffer.append("");
            sbBuffer.append("");

            byte[] cmd = new byte[]{};
            ZJPrinterActivity.mService.write(cmd);
            ZJPrinterActivity.mService.sendMessage(sbBuffer.toString(), "");

            StringBuffer sbBuffer1 = new StringBuffer();
            int price = 0;
            // The item filtering and 12-character padding are the same as in the single-send
            // branch, but the items are sent as their own section.
            for (int i = 0; i < menu.size(); i++) {
                if (menu.get(i).getNum() > 0) {
                    sbBuffer1.append(menu.get(i).getName());
                    if (menu.get(i).getName().length() < 12) {
                        for (int j = 0; j < 12 - menu.get(i).getName().length(); j++) {
                            sbBuffer1.append("  ");
                        }
                    }
                    sbBuffer1.append(" " + menu.get(i).getPrice() + "  " + menu.get(i).getNum() + "  " + "" + "  " + menu.get(i).getNum() * menu.get(i).getPrice() + "\r\n");
                    price += menu.get(i).getNum();
                }
            }

            byte[] cmd1 = new byte[]{};
            ZJPrinterActivity.mService.write(cmd1);
            ZJPrinterActivity.mService.sendMessage(sbBuffer1.toString(), "");

            StringBuffer sbBuffer2 = new StringBuffer();
            sbBuffer2.append("");
            // The spacing here differs from the single-send branch: three spaces after total and
            // one after Discount.
            sbBuffer2.append("" + price + "" + total + "   " + "" + Discount + " " + "" + pay + "\r\n");

            byte[] cmd3 = new byte[]{};
            ZJPrinterActivity.mService.write(cmd3);
            ZJPrinterActivity.mService.sendMessage(sbBuffer2.toString(), "");
            // built but never sent
            byte[] buffer = new byte[3];
            buffer[0] = 0x1D;
            buffer[1] = 0x21;
            // buffer[2] starts at 0, so the OR sets it to 1.
            buffer[2] |= 0x01;

            // The last section holds phone and address; remark is not part of any buffer in this
            // method.
            StringBuffer sbBuffer4 = new StringBuffer();
            sbBuffer4.append("");
            sbBuffer4.append("" + phone + "\r\n");
            sbBuffer4.append("" + address + "\r\n");
            sbBuffer4.append("");

            byte[] cmd4 = new byte[]{};
            ZJPrinterActivity.mService.write(cmd4);
            ZJPrinterActivity.mService.sendMessage(sbBuffer4.toString(), "");

            ZJPrinterActivity.mService.write(new byte[]{});

            byte[] buffer1 = new byte[3];
            buffer1[0] = 0x1D;
            buffer1[1] = 0x56;
            ZJPrinterActivity.mService.write(buffer1);//整纸前走纸
            // Only the header is returned, while the items, totals and contacts were sent
            // separately.
            return sbBuffer.toString();
        }
    }

    /**
     * 掌机订单打印（含优惠、现金、微信）
     */
    @SuppressLint("NewApi")
    public static String ZJprintHelper1(Context context, List<DishesBean> menu, String title, String order_id, String time, String people, String deskNum, String phone, String address, String total,
                                        String Discount, String pay, String remark, String printTextk, String youhui, String xianjin, String weixin) {
        // Works like ZJprintHelper, adding youhui, then xianjin and weixin when non-null and
        // unequal to the literal. All three go on one line joined by two spaces, and that line is
        // closed by a single \r\n.
        if (printTextk.equals("")) {
            StringBuffer sbBuffer2 = new StringBuffer();
            sbBuffer2.append("      " + title + "      ");
            sbBuffer2.append("\r\n");
            sbBuffer2.append("" + order_id + "" + "\r\n");
            String myTime = time.split("")[0];
            sbBuffer2.append("" + myTime + "\r\n");
            sbBuffer2.append("" + people + "      " + "" + deskNum + "\r\n");
            sbBuffer2.append("");
            sbBuffer2.append("");

            int price = 0;
            for (int i = 0; i < menu.size(); i++) {
                if (menu.get(i).getNum() > 0) {
                    sbBuffer2.append(menu.get(i).getName());
                    // 菜名12个字节屏幕显示位置(按12个字）
                    if (menu.get(i).getName().length() < 12) {
                        for (int j = 0; j < 12 - menu.get(i).getName().length(); j++) {
                            sbBuffer2.append("  ");
                        }
                    }
                    sbBuffer2.append(" " + menu.get(i).getPrice() + "  " + menu.get(i).getNum() + "  " + "" + "  " + menu.get(i).getNum() * menu.get(i).getPrice() + "\r\n");
                    price += menu.get(i).getNum();
                }
            }
            sbBuffer2.append("");
            sbBuffer2.append("" + price + "" + total + "" + Discount + "" + pay + "\r\n");
            sbBuffer2.append(youhui + "  ");
            if (xianjin != null && !xianjin.equals("") && !xianjin.equals("")) {
                sbBuffer2.append("" + xianjin + "" + "  ");
            }
            if (weixin != null && !weixin.equals("") && !weixin.equals("")) {
                sbBuffer2.append("" + weixin + "");
            }
            // This single line break ends the youhui/xianjin/weixin line however many of the
            // optional values were appended.
            sbBuffer2.append("" + "\r\n");
            sbBuffer2.append("");
            sbBuffer2.append("" + phone + "\r\n");
            sbBuffer2.append("" + address + "\r\n");
            sbBuffer2.append("");
            // As in ZJprintHelper, only sendMessage is guarded; the following writes can throw to
            // the caller.
            try {
                ZJPrinterActivity.mService.sendMessage(sbBuffer2.toString(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            ZJPrinterActivity.mService.write(new byte[]{});

            byte[] buffer = new byte[3];
            buffer[0] = 0x1D;
            buffer[1] = 0x56;
            ZJPrinterActivity.mService.write(buffer);//整纸前走纸
            // This branch returns the full receipt text.
            return sbBuffer2.toString();
        } else {
            StringBuffer sbBuffer2 = new StringBuffer();
            sbBuffer2.append("      " + title + "      ");
            sbBuffer2.append("\r\n");
            sbBuffer2.append("" + order_id + "" + "\r\n");
            String myTime = time.split("")[0];
            sbBuffer2.append("" + myTime + "\r\n");
            sbBuffer2.append("" + people + "      " + "" + deskNum + "\r\n");
            sbBuffer2.append("");
            sbBuffer2.append("");

            byte[] cmd = new byte[]{};
            ZJPrinterActivity.mService.write(cmd);
            ZJPrinterActivity.mService.sendMessage(sbBuffer2.toString(), "");


            StringBuffer sbBuffer3 = new StringBuffer();
            int price = 0;
            for (int i = 0; i < menu.size(); i++) {
                if (menu.get(i).getNum() > 0) {
                    sbBuffer3.append(menu.get(i).getName());
                    // This branch pads to 13 characters instead of 12 and puts two spaces before
                    // the price, so its columns sit further right than in the single-send branch.
                    // For example, a 4-character name gets 9 pairs, which is 18 spaces.
                    if (menu.get(i).getName().length() < 13) {
                        for (int j = 0; j < 13 - menu.get(i).getName().length(); j++) {
                            sbBuffer3.append("  ");
                        }
                    }
                    sbBuffer3.append("  " + menu.get(i).getPrice() + "  " + menu.get(i).getNum() + "  " + "" + "  " + menu.get(i).getNum() * menu.get(i).getPrice() + "\r\n");
                    price += menu.get(i).getNum();
                }
            }

            byte[] cmd1 = new byte[]{};
            ZJPrinterActivity.mService.write(cmd1);
            ZJPrinterActivity.mService.sendMessage(sbBuffer3.toString(), "");

            StringBuffer sbBuffer4 = new StringBuffer();
            sbBuffer4.append("");
            sbBuffer4.append("" + price + "" + total + "   " + "" + Discount + " " + "" + pay + "\r\n");

            byte[] cmd3 = new byte[]{};
            ZJPrinterActivity.mService.write(cmd3);
            ZJPrinterActivity.mService.sendMessage(sbBuffer4.toString(), "");

            // built but never sent
            byte[] buffer = new byte[3];
            buffer[0] = 0x1D;
            buffer[1] = 0x21;
            buffer[2] |= 0x01;

            // The payment line is built after the totals were sent and goes out together with
            // phone and address in the final section.
            StringBuffer sbBuffer5 = new StringBuffer();
            sbBuffer5.append(youhui + "  ");
            if (xianjin != null && !xianjin.equals("") && !xianjin.equals("")) {
                sbBuffer5.append("" + xianjin + "  ");
            }
            if (weixin != null && !weixin.equals("") && !weixin.equals("")) {
                sbBuffer5.append("" + weixin);
            }
            sbBuffer5.append("\r\n");
            sbBuffer5.append("");
            sbBuffer5.append("" + phone + "\r\n");
            sbBuffer5.append("" + address + "\r\n");
            sbBuffer5.append("");

            byte[] cmd5 = new byte[]{};

            ZJPrinterActivity.mService.write(cmd5);
            ZJPrinterActivity.mService.sendMessage(sbBuffer5.toString(), "");

            ZJPrinterActivity.mService.write(new byte[]{});

            byte[] buffer1 = new byte[3];
            buffer1[0] = 0x1D;
            buffer1[1] = 0x56;

            ZJPrinterActivity.mService.write(buffer1);//整纸前走纸

            // Only the header is returned, even though every section was sent.
            return sbBuffer2.toString();
        }
    }


    /**
     * 打印后厨
     *
     * @param table_num 桌号
     */
    public static String printHouChu(String order_id, String table_num, List<DishesBean> selectData, List<DishesBean> ShoppingDatas, String time) {
        // Pairs the two lists by index: the quantity and filter come from ShoppingDatas, the name
        // from selectData, so selectData needs at least as many entries as ShoppingDatas. Nothing
        // is sent; the text is returned for the caller to print.
        int totol = 0;
        StringBuilder sbBuilder = new StringBuilder();
        sbBuilder.append("");
        sbBuilder.append(order_id + "" + table_num + "");
        sbBuilder.append(time + "\r\n");
        for (int i = 0; i < ShoppingDatas.size(); i++) {
            // Only positive quantities are listed and counted.
            if (ShoppingDatas.get(i).getNum() > 0) {
                sbBuilder.append(selectData.get(i).getName());
                sbBuilder.append("       ");
                sbBuilder.append(ShoppingDatas.get(i).getNum() + "\r\n");
                totol += ShoppingDatas.get(i).getNum();
            }
        }
        sbBuilder.append("");
        sbBuilder.append(totol + "");
        // The check runs after the whole text is built. An empty ShoppingDatas or all quantities
        // at zero or below returns the blank literal instead of a ticket with no dishes.
        if (totol == 0) {
            return "";
        }
        return sbBuilder.toString();
    }

    /**
     * @param table_num  桌号
     * @param types      要打印的菜品大类
     */
    public static String printHouChuNew(String order_id, String table_num, List<DishesBean> selectData, List<DishesBean> ShoppingDatas, String time, String types) {
        int totol = 0;
        // types must be non-null; each element of typestr acts as one category filter in the loop
        // below.
        String[] typestr = types.split("");
        StringBuilder sbBuilder = new StringBuilder();
        sbBuilder.append("");
        sbBuilder.append(order_id + "" + table_num + "");
        sbBuilder.append(time + "\r\n");
        // For each category, the whole list is scanned again. A dish is included when its
        // getDish_btype() equals the category or when the category equals the blank literal. A
        // dish matching two entries is therefore listed and counted twice.
        for (int j = 0; j < typestr.length; j++) {
            for (int i = 0; i < ShoppingDatas.size(); i++) {
                if (typestr[j].toString().equals(selectData.get(i).getDish_btype()) || typestr[j].toString().equals("")) {
                    // The test is != 0 rather than > 0, so negative quantities are listed and
                    // reduce the total. For example, 2 and −2 give a total of 0, and the method
                    // returns the blank literal.
                    if (ShoppingDatas.get(i).getNum() != 0) {
                        sbBuilder.append(selectData.get(i).getName());
                        sbBuilder.append("       ");
                        sbBuilder.append(ShoppingDatas.get(i).getNum() + "\r\n");
                        totol += ShoppingDatas.get(i).getNum();
                    }
                }
            }
        }
        sbBuilder.append("");
        sbBuilder.append(totol + " \r\n");
        if (totol == 0) {
            return "";
        }
        return sbBuilder.toString();
    }


    /**
     * @param order_id   订单号
     * @param table_num  桌号
     * @param remark     备注
     */
    public static String printHouChu(String order_id, String table_num, List<DishesBean> selectData, String time, String remark) {
        // Uses a single list for both names and quantities and lists every entry, whatever its
        // quantity, then appends the remark after the total.
        int totol = 0;
        StringBuilder sbBuilder = new StringBuilder();
        sbBuilder.append("");
        sbBuilder.append(order_id + "" + table_num + "");
        sbBuilder.append(time + "\r\n");
        for (int i = 0; i < selectData.size(); i++) {
            sbBuilder.append(selectData.get(i).getName());
            sbBuilder.append("       ");
            sbBuilder.append(selectData.get(i).getNum() + "\r\n");
            totol += selectData.get(i).getNum();
        }
        sbBuilder.append("");
        sbBuilder.append(totol + "");
        sbBuilder.append("" + remark);
        // A zero total discards the text, including the remark, even when dishes were listed. For
        // example, quantities 1 and −1 add up to 0.
        if (totol == 0) {
            return "";
        }
        return sbBuilder.toString();
    }


    /**
     * Same category filter and double-listing behaviour as the other printHouChuNew, but over one
     * list. remark must be non-null, since equals is called on it.
     */
    public static String printHouChuNew(String order_id, String table_num, List<DishesBean> selectData, String time, String remark, String types) {

        String[] typestr = types.split("");
        int totol = 0;
        StringBuilder sbBuilder = new StringBuilder();
        sbBuilder.append("");
        sbBuilder.append(order_id + "" + table_num + "");
        sbBuilder.append(time + "\r\n");
        for (int j = 0; j < typestr.length; j++) {
            for (int i = 0; i < selectData.size(); i++) {
                if (typestr[j].toString().equals(selectData.get(i).getDish_btype()) || typestr[j].toString().equals("")) {
                    if (selectData.get(i).getNum() != 0) {
                        sbBuilder.append(selectData.get(i).getName());
                        sbBuilder.append("       ");
                        sbBuilder.append(selectData.get(i).getNum() + "\r\n");
                        totol += selectData.get(i).getNum();
                    }
                }
            }
        }
        sbBuilder.append("");
        sbBuilder.append(totol + "");
        // A remark is added, with its own line break, only when it is unequal to the literal.
        if (!remark.equals("")) {
            sbBuilder.append(remark + "\r\n");
        }
        if (totol == 0) {
            return "";
        }
        return sbBuilder.toString();
    }

    /**
     * @param order_id   订单号
     * @param table_num  桌号
     * @param remark     备注
     */
    public static String printHouChu_1(String order_id, String table_num, List<DishesBean> data, List<DishesBean> selectData, String time, String remark) {
        // Takes names from data and quantities from selectData at the same index, so selectData
        // must have at least data.size() entries. There is no quantity filter, and the table
        // number is followed by a line break here.
        int totol = 0;
        StringBuilder sbBuilder = new StringBuilder();
        sbBuilder.append("");
        sbBuilder.append(order_id + "" + table_num + "\r\n");
        sbBuilder.append(time + "\r\n");
        for (int i = 0; i < data.size(); i++) {
            sbBuilder.append(data.get(i).getName());
            sbBuilder.append("       ");
            sbBuilder.append(selectData.get(i).getNum() + "\r\n");
            // totol sums every quantity from selectData, including zero or negative ones, and that
            // sum decides whether the blank literal is returned.
            totol += selectData.get(i).getNum();
        }
        sbBuilder.append("");
        sbBuilder.append(totol + "");
        sbBuilder.append("" + remark);
        if (totol == 0) {
            return "";
        }
        return sbBuilder.toString();
    }

    /**
     * Combines the parallel lists of printHouChu_1 with the category filter of printHouChuNew.
     * Note that the types argument comes before remark here.
     */
    public static String printHouChu_2(String order_id, String table_num, List<DishesBean> data, List<DishesBean> selectData, String time, String types, String remark) {
        String[] typestr = types.split("");
        int totol = 0;
        StringBuilder sbBuilder = new StringBuilder();
        sbBuilder.append("");
        sbBuilder.append(order_id + "" + table_num + "\r\n");
        sbBuilder.append(time + "\r\n");
        for (int j = 0; j < typestr.length; j++) {
            for (int i = 0; i < data.size(); i++) {
                // The category is matched against data, while the quantity test below reads
                // selectData at the same index, so the two lists must stay aligned item for item.
                if (typestr[j].toString().equals(data.get(i).getDish_btype()) || typestr[j].toString().equals("")) {
                    if (selectData.get(i).getNum() != 0) {
                        sbBuilder.append(data.get(i).getName());
                        sbBuilder.append("       ");
                        sbBuilder.append(selectData.get(i).getNum() + "\r\n");
                        totol += selectData.get(i).getNum();
                    }
                }
            }
        }
        sbBuilder.append("");
        sbBuilder.append(totol + "");
        // As in printHouChuNew, remark must be non-null and is added only when unequal to the
        // literal.
        if (!remark.equals("")) {
            sbBuilder.append(remark + "\r\n");
        }
        if (totol == 0) {
            return "";
        }
        return sbBuilder.toString();
    }

}
