/*
 * Downloads the video file of one section as a Runnable that DownManager schedules. The
 * constructors derive the remote URL and the local path from the section's video file name, and
 * the local folder from the active part's code. run streams the response into the local file in 1
 * MB chunks. It reports progress in 5-point steps to an attached DownProgressView and, as
 * messages, to the active FinanceBaseActivity. After a finish, a stop during transfer or a
 * reported failure, it hands the task to DownManager.progressDown and then calls nextDown. isStop
 * is set from outside and is checked after each chunk.
 */
package com.pelrimex.finance.model;

import android.os.Message;
import android.util.Log;

import com.pelrimex.chinese.view.DownProgressView;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.context.AppContext;
import com.pelrimex.finance.context.Constants;
import com.pelrimex.finance.manager.DownManager;
import com.pelrimex.finance.manager.SectionManager;
import com.pelrimex.finance.model.content.VBText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Down extends MyBean implements Runnable{
	private static final long serialVersionUID = 1L;
	/**
	 * Read timeout in milliseconds.
	 */
	public static final int Socket_TimeOut=15000;
	/**
	 * Connect timeout in milliseconds.
	 */
	public static final int Connection_Timeout=5000;
	public String created;
	
	public String name;
	public String httpUrl;
	public String localPath;
	/**
	 * Percent from 0 to 100; at 100, run returns at once.
	 */
	public int progress=0;
	public int isFinish=0;
	
	public boolean isStop=false;//stop when user cancel
	public boolean isRunning=false;//whether the download is running
	
	public DownProgressView progressView;
	
	/**
	 * The local path uses the part active at construction time, so the file lands under that
	 * part's folder.
	 */
	public Down(String ids){
		super(ids);
		Section section=SectionManager.getSectionByIds(ids);
		httpUrl="http://media.example/phonehanyu/pelrimex.nchinese/"+section.video;
		localPath=VBText.SDCARD_BASE_PATH+AppContext.activePart.code+"/"+section.video;
	}
	
	public Down(Section section){
		super(section.getIds());
		httpUrl="http://media.example/phonehanyu/pelrimex.nchinese/"+section.video;
		localPath=VBText.SDCARD_BASE_PATH+AppContext.activePart.code+"/"+section.video;
	}
	
	
	@Override
	public void run() {
		// A task cancelled before it starts passes the queue straight on to the next download.
		if(isStop){
			DownManager.nextDown();
			return;
		}
		
		isRunning=true;
		// An already complete task returns without notifying DownManager.
		if(progress==100){
			isRunning=false;
			return ;
		}
		
		HttpURLConnection connection = null;
		InputStream in = null;
		FileOutputStream out = null;
		// whether the download manager is told to move on after cleanup
		boolean notifyManager=false;
		
		Section section=SectionManager.getSectionByIds(mIds);
		try {
			
			// Any earlier partial file is removed so the download starts from zero.
			File localFile=new File(localPath);
			if(localFile.exists()){
				localFile.delete();
			}
			
			HttpURLConnection.setFollowRedirects(true);
			URL url = new URL(httpUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setReadTimeout(Socket_TimeOut);
			connection.setConnectTimeout(Connection_Timeout);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("User-Agent", "Mozilla/4.0(compatible;MSIE7.0;windows NT 5)");
			connection.setRequestProperty("Content-Type","text/html");
			
			// A non-200 response resets progress and sends a failure message carrying the section
			// order in arg1; the finally block then notifies the manager.
			if(connection.getResponseCode()!=HttpURLConnection.HTTP_OK){
				
				progress=0;
				
				Message msg=new Message();
				msg.what=Constants.MsgType.Msg_DOWN_FAILED_ITEM;
				msg.arg1=section.getOrder();
			
				if(AppContext.activeActivity instanceof FinanceBaseActivity){
					((FinanceBaseActivity)AppContext.activeActivity).sendActivityMessage(msg);
				}
				
				notifyManager=true;
				return ;
			}
			
			in = url.openStream();
			
			int totalSize=connection.getContentLength();//total size 
		
			File outputFile = new File(localPath).getAbsoluteFile();
			if(!outputFile.exists()){
				File parentPath=outputFile.getParentFile();
				if(parentPath!=null){
					parentPath.mkdirs();
				}
				outputFile.createNewFile();
			}
			out = new FileOutputStream(outputFile, false);
			
			// 1 MB read buffer.
			byte[] data = new byte[1024*1024];
			int curSize=0;
			int oldP=0;
			while (true) {
				int count = in.read(data);
				if (count == -1) {
					break;
				}
				
				curSize+=count;
				out.write(data, 0, count);
				// Percentage of bytes received so far, e.g. 2,621,440 of 10,485,760 bytes gives
				// 25.
				progress=(int) (curSize*100.0f/totalSize);
				
				// Reports only after a gain of at least 5 points since the last report, e.g. 0 to
				// 5 to 10.
				if(progress>=oldP+5){
					oldP=progress;
					Log.d("pelrimex", "down load ration is "+progress);
					sendProgress(section,progress);
				}
				if(isStop){
					break;
				}
			}
			
			//finished
			out.flush();
			// A stopped download does not report 100 but still notifies the manager.
			if(!isStop){
				sendProgress(section,100);
			}
			notifyManager=true;
		} catch (Exception e) {
			
			isRunning=false;
			
			// A failure after cancellation returns silently, with no failure message and no
			// nextDown call.
			if(isStop){
				return ;
			}
			Log.e("pelrimex", "下载失败", e);
			
			progress=0;
			Message msg=new Message();
			msg.what=Constants.MsgType.Msg_DOWN_FAILED_ITEM;
			msg.arg1=section.getOrder();
		
			if(AppContext.activeActivity instanceof FinanceBaseActivity){
				((FinanceBaseActivity)AppContext.activeActivity).sendActivityMessage(msg);
			}
			notifyManager=true;
		} finally{
			// Each close has its own try so that an error in one still lets the others run.
			try{
				out.close();
			}catch(Exception e){
				
			}
			try{
				in.close();
			}catch(Exception e){
				
			}
			
			if(connection!=null){
				connection.disconnect();
			}
			// isRunning is cleared after progressDown and before nextDown is called.
			if(notifyManager){
				DownManager.progressDown(Down.this);
				isRunning=false;
				DownManager.nextDown();
			}
			
		}
		
		
	}


	/**
	 * Stores the progress on this task, pushes it to the attached view when one is set and sends
	 * 27188 with the section order to the active screen.
	 */
	private void sendProgress(Section section,int progress) {
		Message msg=new Message();
		msg.what=Constants.MsgType.Msg_DOWN_UPDATE_ITEM;
		msg.arg1=section.getOrder();
		// The field is updated before the view and the message go out.
		this.progress=progress;
		
		if(progressView!=null){
			progressView.setProgress(progress);
		}
		if(AppContext.activeActivity instanceof FinanceBaseActivity){
			((FinanceBaseActivity)AppContext.activeActivity).sendActivityMessage(msg);
		}
		
	}
	
	
	
}
