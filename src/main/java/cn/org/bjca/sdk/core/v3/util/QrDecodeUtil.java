/*
 * Turns scanned QR text into a QrContentBean and reports it through IQrDecode. Text that
 * QrImageBean marks as a QR-center code is resolved over the network by its id. Other text goes to
 * QrContentParser, then to QrDecodeV2JsonUtil, and fails with status 2002 when neither parses it.
 */
package cn.org.bjca.sdk.core.v3.util;

import android.util.Log;

import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.model.AppConfig;
import cn.org.bjca.sdk.core.inner.model.LogModel;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.utils.network.NetManage;
import cn.org.bjca.sdk.core.v3.bean.QrContentBean;
import cn.org.bjca.sdk.core.v3.bean.QrImageBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

 public abstract class QrDecodeUtil {

    public interface IQrDecode{
        void success(QrContentBean bean);
        void fail(NetBean bean);
    }

    private static void fetchQrContent(String scene,String uniqueId, IQrDecode decode){
        String url = AppConfig.getInstance().getQrContentUrl();
        Map<String,String> params = new HashMap<>();
        params.put("id",uniqueId);
        // The response's data is re-serialized to JSON and read back so Gson maps the generic data
        // object onto QrContentBean fields.
        NetManage.get(url, params, new INet() {
            @Override
            public void callback(NetBean bean) {
                if(bean.check()){
                    Gson gson = new Gson();
                    QrContentBean qrBean = gson.fromJson(gson.toJson(bean.getData()), QrContentBean.class);
                    decode.success(qrBean);
                }else{
                    decode.fail(bean);
                }
            }
        });
    }


    public static void decodeText(String qrCodeText, IQrDecode decode) {

        QrImageBean qrImageBean = createQrImageBean(qrCodeText);

        if(qrImageBean.isQrCenter()){
            Log.e("=================>","decodeQrText: isQrCenter");
            fetchQrContent(qrImageBean.getScene(),qrImageBean.getId(),decode);
        }else{
            // The local parsers are tried in order and the first non-null bean wins; only one of
            // success or fail is called.
            QrContentBean qrContentBean = QrContentParser.parseQrContent(qrCodeText);
            if(qrContentBean != null){
               decode.success(qrContentBean);
           }else{
                qrContentBean = QrDecodeV2JsonUtil.decodeV2Json(qrCodeText);
                if(qrContentBean != null){
                    decode.success(qrContentBean);
                }else{
                    NetBean netBean = new NetBean("2002", ErrorHint.QRCODE_FORMAT);
                    // The rejected text is logged before the format error reaches the caller.
                    LogModel.getInstance().log(netBean.getStatus(), netBean.getMessage(), "decodeText:" + qrCodeText);
                    decode.fail(netBean);
                }
            }
        }

    }



    public static QrImageBean createQrImageBean(String text){
        return new QrImageBean(text);
    }




}
