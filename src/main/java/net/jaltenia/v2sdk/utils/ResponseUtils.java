/*
 * Static helpers that pass a request to the SDK client, either parsing its string reply into a
 * typed SdkResponse through JSONUtils or writing a download into a stream the caller supplies.
 */
package net.jaltenia.v2sdk.utils;

import java.io.OutputStream;

import net.jaltenia.v2sdk.SdkV2Client;
import net.jaltenia.v2sdk.exception.BaseSdkException;
import net.jaltenia.v2sdk.request.SdkRequest;
import net.jaltenia.v2sdk.response.SdkResponse;

/**
 * 处理http请求结果工具类
 */
public class ResponseUtils {

	/**
	 * 发送post请求并处理请求结果，将json转换为对象.
	 */
	public static <T> SdkResponse<T> post(SdkV2Client sdkClient,
			SdkRequest request, Class<T> targetClass) throws BaseSdkException {
		String response = sdkClient.service(request);
		// The client's raw reply is parsed into an SdkResponse carrying targetClass.
		return JSONUtils.toQysResponse(response, targetClass);
	}

	/**
	 * 发送post请求，返回流的处理结果，仅用于下载文件
	 */
	public static void download(SdkV2Client sdkClient, SdkRequest request,
			OutputStream out) throws BaseSdkException {
		// Output goes only into out, so no SdkResponse is built for downloads.
		sdkClient.download(request, out);
	}
}
