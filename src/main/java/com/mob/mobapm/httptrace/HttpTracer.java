/*
 * Fills a Transaction from an HttpURLConnection in stages and passes finished transactions to
 * TransactionRecorder. Callers use prepareRequest first, which sets the type, host, path, session
 * and creation time. startRequest then adds device fields and the start time. Either endRequest or
 * errorRequest finishes the record by setting the end time, method, duration and response code,
 * and then inserts it. The transaction's state keeps the work from repeating: start runs only
 * below stateStarted, and end or error run only until the state is stateEnded, so whichever
 * finishes first records the transaction once. Each stage returns immediately when MobAPM.enabled
 * is false, and each catches and logs failures in its main work.
 */
package com.mob.mobapm.httptrace;

import com.mob.MobSDK;
import com.mob.mobapm.MobAPM;
import com.mob.mobapm.bean.TransactionType;
import com.mob.mobapm.config.ApmConfig;
import com.mob.mobapm.core.ApmSwitch;
import com.mob.mobapm.core.SessionIds;
import com.mob.mobapm.core.Transaction;
import com.mob.mobapm.core.TransactionRecorder;
import com.mob.mobapm.log.ApmLog;
import com.mob.tools.utils.DeviceHelper;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public class HttpTracer {
    public static void prepareRequest(Transaction transaction, HttpURLConnection conn) {

        ApmLog.getLogger().i("APM: request prepare, switch is " + ApmSwitch.state);

        if (!MobAPM.enabled) return;
        try{
            // Any protocol that is not exactly equal to protocolHttp is recorded as https.
            transaction.setType(conn.getURL().getProtocol().equals(ApmConfig.protocolHttp) ? TransactionType.http : TransactionType.https);
            transaction.setHost(conn.getURL().getHost());

            transaction.setPath(conn.getURL().getPath());
            // This value comes from DeviceHelper, not from conn.
            transaction.setIpv4(DeviceHelper.a(MobSDK.e()).l());
            transaction.setSessionId(SessionIds.current());
            // The creation time is wall-clock milliseconds taken at prepare time. It is separate
            // from the start time that startRequest later sets.
            transaction.setCreateTime(System.currentTimeMillis());
        } catch (Throwable e){
            ApmLog.getLogger().d("APM: request prepare error:" + e);

        }


    }

    public static void startRequest(Transaction transaction, HttpURLConnection conn) {
        /*
        skip if it already started
         */
        ApmLog.getLogger().i("APM: request start, transaction switch is " + ApmSwitch.state);

        if (!MobAPM.enabled) return;
        // Any state below stateStarted, such as stateUnset (-1), lets the start proceed. A second
        // call after the transaction has started or ended is skipped, so the first start time is
        // kept.
        if (transaction.getState() < ApmConfig.stateStarted) {
            try{
                transaction.setWifiMac(DeviceHelper.a(MobSDK.e()).d());
                transaction.setImei(DeviceHelper.a(MobSDK.e()).A());
                transaction.setSimProvider(String.valueOf( DeviceHelper.a(MobSDK.e()).aN()));
                // endRequest and errorRequest subtract this start time from the end time to get
                // the duration.
                transaction.setStartTime(System.currentTimeMillis());
                transaction.setState(ApmConfig.stateStarted);
            } catch (Throwable e){
                ApmLog.getLogger().d("APM: request start error:" + e);
            }

        }
    }

    public static void endRequest(Transaction transaction,HttpURLConnection conn) {

        ApmLog.getLogger().i("APM: request end, transaction switch is " + ApmSwitch.state);

        if (!MobAPM.enabled) return;

        if (transaction.getState() != ApmConfig.stateEnded ) {
            try{


                // The state is marked ended before anything else. If a later step throws, the
                // transaction stays ended and is never inserted, and any further end or error call
                // skips it.
                transaction.setState(ApmConfig.stateEnded);
                transaction.setEndTime(System.currentTimeMillis());
                transaction.setMethod(conn.getRequestMethod());
                // For example, a start of 1000 and an end of 1350 give a duration of 350 ms,
                // because both times come from the same wall clock.
                transaction.setDuration(transaction.getEndTime() - transaction.getStartTime());

                // result
                try{
                    // getResponseCode can throw when the request failed, so the exception type is
                    // mapped to one of the ApmConfig codes.
                    transaction.setResponseCode(conn.getResponseCode());
                } catch (Throwable e){
                    // None of these exception types extends another, so the order of the checks
                    // does not change the result. For example, a DNS failure gives 901, and any
                    // type not listed gives errorUnknown (-1).
                    if(e instanceof UnknownHostException){
                        transaction.setResponseCode(ApmConfig.errorUnknownHost);
                    } else if (e instanceof SocketTimeoutException) {
                        transaction.setResponseCode(ApmConfig.errorTimeout);
                    } else if (e instanceof ConnectException){
                        transaction.setResponseCode(ApmConfig.errorConnect);
                    } else if (e instanceof MalformedURLException){
                        transaction.setResponseCode(ApmConfig.errorMalformedUrl);
                    } else if (e instanceof SSLException){
                        transaction.setResponseCode(ApmConfig.errorSsl);
                    }
                    else {
                        transaction.setResponseCode(ApmConfig.errorUnknown);
                    }

                    ApmLog.getLogger().i("APM: get response code exception :"+ e);


                }

                /*
                insert the transaction
                 */
                ApmLog.getLogger().d("APM: start inserting this transcation:" + transaction);

                // The insert happens only after the response code is set, so the stored record
                // carries either the status or a mapped error code.
                TransactionRecorder.getInstance().insert(transaction);

            } catch (Throwable e){
                ApmLog.getLogger().d("APM: an error occurred while inserting this data:" + e);

            }

        }
    }

    /**
     * Does the same as endRequest, except that the state check is inside the try and the duration
     * is computed after the response code is read. Because both paths share the stateEnded check,
     * calling endRequest after errorRequest does nothing.
     */
    public static void errorRequest(Transaction transaction, HttpURLConnection conn){

        ApmLog.getLogger().i("APM: request error! transaction switch is " + ApmSwitch.state);

        if (!MobAPM.enabled) return;
        try {
            if (transaction.getState() != ApmConfig.stateEnded) {
                transaction.setState(ApmConfig.stateEnded);
                transaction.setEndTime(System.currentTimeMillis());
                transaction.setMethod(conn.getRequestMethod());
                try {
                    transaction.setResponseCode(conn.getResponseCode());
                } catch (Throwable e) {
                    ApmLog.getLogger().i("APM: get response code exception :" + e);

                    if (e instanceof UnknownHostException) {
                        transaction.setResponseCode(ApmConfig.errorUnknownHost);
                    } else if (e instanceof SocketTimeoutException) {
                        transaction.setResponseCode(ApmConfig.errorTimeout);
                    } else if (e instanceof ConnectException) {
                        transaction.setResponseCode(ApmConfig.errorConnect);
                    } else if (e instanceof MalformedURLException) {
                        transaction.setResponseCode(ApmConfig.errorMalformedUrl);
                    } else if (e instanceof SSLException) {
                        transaction.setResponseCode(ApmConfig.errorSsl);
                    } else {
                        transaction.setResponseCode(ApmConfig.errorUnknown);
                    }


                }
                // The duration uses the start time from startRequest, so the same end-minus-start
                // arithmetic applies on the error path.
                transaction.setDuration(transaction.getEndTime() - transaction.getStartTime());

                /*

                insert the transaction

                 */

                    ApmLog.getLogger().i("APM: start inserting the http request error for this transcation: " + transaction);

                    // The insert is reached only when the state was not already stateEnded at
                    // entry, so each transaction is inserted at most once from either path.
                    TransactionRecorder.getInstance().insert(transaction);
            }
        } catch (Throwable e){
            ApmLog.getLogger().d("APM: an error occurred while inserting the http request error for this transcation:" + e);
        }
    }

}
