/*
 * Starts the program by opening the view with this controller, then passes searches and stop calls
 * to one shared CombinationFinder.
 */
package calmetra.controller;

import calmetra.model.Request;
import calmetra.model.Result;
import calmetra.view.View;

public class Controller {
	
	CombinationFinder cf = new CombinationFinder();
	
	public Controller(){
		new View(this);
	}

	public static void main(final String[] args) {
		new Controller();
	}
	
	public Result find(Request r){

		long old = System.currentTimeMillis();
		Result ret = cf.findCombination(r);
		// A null result means the search was stopped, so no duration is recorded.
		if(ret!=null){
			ret.setDuration(System.currentTimeMillis()-old);
		}
		return ret;
	}
	
	public void stop(){
		cf.stop();
	}
}
