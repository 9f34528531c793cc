/*
 * Keeps a process-wide singleton map from wid to ProcessModel so a process can be stored and
 * fetched later by its work id. Every method is synchronized on the pool, and entries older than
 * three minutes are purged whenever a task is added.
 */
package com.brivovia.workflow.runtime;

import com.brivovia.workflow.model.ProcessModel;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 工作流任务池
 *
 */
public class TaskPool {

	private static TaskPool instance;
	
	private HashMap<String,ProcessModel> tasks = new HashMap<String,ProcessModel>();//工作流数据定义 
	
	private TaskPool(){}
	
	/**
	 * The pool is created lazily once; the class lock makes concurrent first calls share one
	 * instance.
	 */
	public static synchronized TaskPool getInstance(){
		
		if( instance == null ){
			System.out.println("创建工作流工作池实例.............");
			instance = new TaskPool();
		}
		
		return instance;
	}
	
	public synchronized void addTask(String wid,ProcessModel process){
		
		// Expired tasks are purged on each add.
		clearTask();//清理过期任务
		tasks.put(wid, process);
	}
	
	public synchronized void deleteTask(String wid){
		
		tasks.remove(wid);
	}
	
	public synchronized void clearTask(){
		
		long lTime = new Date().getTime();
		// Keys are collected first and removed afterwards, because removing them while iterating
		// the keySet would throw ConcurrentModificationException.
		HashMap<String,String> map = new HashMap<String,String>();
		for(Iterator<String> it = tasks.keySet().iterator();it.hasNext();){
			String key = it.next();
			ProcessModel process = tasks.get(key);
			// 1000*60*3 = 180000 ms, i.e. three minutes since getCreaTime, compared in
			// milliseconds against Date.getTime.
			if( (lTime-process.getCreaTime()) > (1000*60*3) ){
				map.put(key, "");
			}
		}
		
		if( map.size() == 0 )
			return;
		
		for(Iterator<String> it = map.keySet().iterator();it.hasNext();){
			String key = it.next();
			tasks.remove(key);
		}
		
		map.clear();
	}
	
	public synchronized ProcessModel getProcess(String wid){
		
		// An entry older than three minutes can still be returned here until the next add or
		// clear.
		return tasks.get(wid);
	}
}
