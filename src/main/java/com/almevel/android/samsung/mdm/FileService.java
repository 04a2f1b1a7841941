package com.almevel.android.samsung.mdm;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileService {
	public FileService(Context context) {
		super();
		this.context = context;
	}
	private Context context;
	public static final String TAG="FileService"; 
	/** 
     * 读取应用私有目录下指定名称的文件内容,文件名不以.txt结尾时自动补上.
     */  
    public String read(String filename)throws IOException {  
    	if(!filename.endsWith(".txt")){
    		filename+=".txt";
		}
        //noinspection ResourceType  
        FileInputStream inStream=context.openFileInput(filename);  
        ByteArrayOutputStream stream=new ByteArrayOutputStream();  
        byte[]buffer=new byte[1024];  
        //length为读取的长度，如果为-1说明到头了.  
        int length=-1;  
        while((length=inStream.read(buffer))!=-1) {  
            stream.write(buffer,0,length);  
        }  
        inStream.close();  
        stream.close();  
        //用toString()方法返回转码解码过的stream. 
        return stream.toString();  
    }      
    
    
    /** 
     *  这个方法将通过context传递过来的值进行文件保存，fileName文件名，fileContent为文件内容
     */  
    public void save(String fileName, String fileContent) throws IOException {  
    	if(!fileName.endsWith(".txt")){
    		fileName+=".txt";
		}
    	Log.d(TAG, fileName);
        //noinspection ResourceType  
        FileOutputStream outStream= context.openFileOutput(fileName,Context.MODE_PRIVATE);  
        //通过String的getBytes()方法获得一个byte数组.  
        outStream.write(fileContent.getBytes());   
        outStream.close();  
    }  

}
