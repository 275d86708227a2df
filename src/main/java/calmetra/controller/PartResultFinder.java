package calmetra.controller;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import calmetra.model.GearCombination;
import calmetra.model.GearPair;
import calmetra.model.PartResult;
import calmetra.model.Q;
import calmetra.model.QPercent;
import calmetra.model.Request;
import calmetra.model.SimilarGearPairs;
import calmetra.model.SimilarGearPairsCombination;

/**
 * Klasse welche einen Teilabschnitt berechnet, und dazu ein oder mehere Kombinationen von Radpaaren errechnet
 */
public class PartResultFinder implements Runnable {
	private SimilarGearPairs[] sgp;
	private volatile boolean interrupted=false;
	private Q pitch;
	private Request request;
	private SimilarGearPairs[] allSgp;
	private SimilarGearPairs[] sgpPart;
	private boolean hasMultipleTrans;
	private int partResultNumber;
	private CombinationFinder combinationFinder;
	public static long[]time=new long[3];
	public PartResultFinder(Q cur,Request r,SimilarGearPairs[] sgp,SimilarGearPairs[] sgpPart,boolean hasMultipleTrans,int curPartResultNumber,CombinationFinder combinationFinder) {
		pitch=cur;
		request=r;
		allSgp=sgp;
		this.sgpPart=sgpPart;
		this.hasMultipleTrans=hasMultipleTrans;
		partResultNumber=curPartResultNumber;
		this.combinationFinder=combinationFinder;
	}
	public PartResultFinder() {
		//implizierter leerer Konstruktor
	}
	/**
	 * Initializes different options and returns the best calculated PartResult
	 * @param cur Current Spindle position
	 * @param r {@link Request} for the current spindle position
	 * @param sgp {@link SimilarGearPairs}
	 * @param sgpPart {@link SimilarGearPairs} with fixed first Spindle
	 * @param hasMultipleTrans indicates whether multiple main spindle translations were given
	 * @return calculated {@link PartResult}
	 */
	public PartResult findPartResult(Q cur,Request r,SimilarGearPairs[] sgp,SimilarGearPairs[] sgpPart,boolean hasMultipleTrans) {
		List<GearCombination> finalResult = new LinkedList<GearCombination>();
		for (Q trans:r.getMainSpindleTranslations()) {//top level
			// A result count of 0 means no limit; otherwise further translations are tried only
			// while fewer results than requested exist.
			if(r.getResultCount()==0||finalResult.size()<r.getResultCount()) {
				this.sgp=sgp;
				Q precondition=getPrecondition(r.getLeadingSpindlePitch(),trans);
				// The sgpPart array, with a fixed first gear, is used only when the request names
				// a first gear.
				List<GearCombination> exactResults = getCombinations(precondition,cur,new Q(0),r.getDepth(),r.getFirstGear()==null?sgp:sgpPart,r.getResultCount(),trans,hasMultipleTrans);	
				// Any check of interrupted returns null here, so the caller receives null for a
				// stopped search.
				if(interrupted) {
					return null;
				}else {
					finalResult.addAll(exactResults);
					finalResult=filter(finalResult,r.getResultCount());
					
				}
			}else {
				return new PartResult(cur, finalResult);
			}
		}
		// The tolerance pass runs only for a non-zero tolerance and only if the exact pass left
		// room.
		if(!r.getMaximumTolerance().equals(new Q(0))&&(r.getResultCount()==0||finalResult.size()<r.getResultCount())) {
			Q tolerance;
			if(r.getMaximumTolerance() instanceof QPercent) {
				// A percentage tolerance is scaled by the current pitch. Example: 2 percent of
				// pitch 1.5 gives 0.03, assuming QPercent holds the fraction.
				tolerance=cur.multiply(r.getMaximumTolerance());
			}else {
				tolerance=r.getMaximumTolerance();
			}
			if(interrupted) {
				return null;
			}
			List<GearCombination> differentResults = new LinkedList<GearCombination>();
			for (Q trans:r.getMainSpindleTranslations()) {//top level
				if(interrupted) {
					return null;
				}
				Q precondition=getPrecondition(r.getLeadingSpindlePitch(),trans);
				differentResults=merge2(differentResults,getCombinations(precondition,cur,tolerance,r.getDepth(),r.getFirstGear()==null?sgp:sgpPart,r.getResultCount(),trans,hasMultipleTrans),precondition,cur);
			}
			if(interrupted) {
				return null;
			}			
			// Tolerance results only fill the slots left by exact results.
			finalResult.addAll(filter(differentResults,r.getResultCount()==0?0:r.getResultCount()-finalResult.size()));
		}
		return new PartResult(cur, filter(finalResult,r.getResultCount()==0?0:r.getResultCount()));
	}
	/**
	 * Adds time to time array
	 * @param tim
	 * @param i
	 */
	public static synchronized void addTime(long tim,int i) {
		time[i]=time[i]+tim;
	}
	/**
	 * Filters out repeated [@link {@link GearCombination} and returns only unique Items
	 * @param in Input list of [@link {@link GearCombination}
	 * @param max Maximum resulting items
	 * @return Filtered list with [@link {@link GearCombination}
	 */
	private List<GearCombination> filter(List<GearCombination> in, int max) {
		List<GearCombination>ret=new LinkedList<GearCombination>();
		List<GearCombination>curList=new LinkedList<GearCombination>();
		Q cur=null;
		if(!interrupted) {
			for(GearCombination g:in) {
				
				if(cur!=null&&cur.equals(g.getTranslation())) {
					if(!curList.contains(g)) {
						curList.add(g);
					}
				}else {
					cur=g.getTranslation();
					for(GearCombination toAdd:curList){
						if(max!=0&&ret.size()>=max) {
							return ret;
						}
						ret.add(toAdd);
					}
						curList.clear();
						curList.add(g);
										
				}
			}
		}else {
			return null;
		}
		for(GearCombination toAdd:curList){
			if(max!=0&&ret.size()>=max) {
				return ret;
			}

			ret.add(toAdd);
		}		
		return ret;
	}
	/**
	 * Get combinations from {@link SimilarGearPairsCombination} and directly transforms (& filters) it into a List of {@link GearCombination}
	 * @param precondition
	 * @param pitch
	 * @param tolerance
	 * @param depth
	 * @param sgp
	 * @param maxCount
	 * @param trans
	 * @param hasMultipleTrans
	 * @return
	 */
	private List<GearCombination> getCombinations(Q precondition, Q pitch, Q tolerance, int depth,SimilarGearPairs[] sgp,int maxCount,Q trans,boolean hasMultipleTrans) {
		List<GearCombination>result2=new LinkedList<GearCombination>();
		if (tolerance.equals(new Q(0))) {
			for(int i=1;i<=depth&&(maxCount==0||result2.size()<maxCount);i++) {
				if(interrupted) {
					return null;
				}
				List<LinkedList<SimilarGearPairsCombination>> listlist = new LinkedList<LinkedList<SimilarGearPairsCombination>>();
				findTranslation(new SimilarGearPairsCombination(), precondition, pitch, tolerance,i, sgp,maxCount,precondition,listlist);
				if(interrupted) {
					return null;
				}
				result2.addAll(merge(listlist,pitch.getFloat(),precondition,pitch,maxCount==0?0:maxCount-result2.size()));
				if(interrupted) {
					return null;
				}
			}
		}else {
			List<LinkedList<SimilarGearPairsCombination>> listlist = new LinkedList<LinkedList<SimilarGearPairsCombination>>();
			findTranslation(new SimilarGearPairsCombination(), precondition, pitch, tolerance,depth, sgp,maxCount,precondition,listlist);
			if(interrupted) {
				return null;
			}
			result2.addAll(merge(listlist,pitch.getFloat(),precondition,pitch,maxCount==0?0:maxCount-result2.size()));
			
		}
		for(GearCombination gc:result2) {
			gc.setMainTrans(trans, hasMultipleTrans);
		}
		if(interrupted) {
			return null;
		}
		return result2;
		
	}
	/**
	 * K-way merge of lists each sorted by closeness to expected; curVals holds the distance of
	 * each list's current head, and lists must be non-empty on entry because list.get(0) is read.
	 */
	private List<GearCombination> merge(List<LinkedList<SimilarGearPairsCombination>> lists,float expected,Q precondition,Q pitch,int maxCount){
		int totalSize=0;
		int resultSize=0;
		for(List<SimilarGearPairsCombination> l:lists) {
			totalSize=totalSize+l.size();
		}
		double preconditionF=precondition.getFloat();
		List<GearCombination> result = new LinkedList<GearCombination>();
		double[] curVals= new double[lists.size()];//distance to original pitch
		int c=0;
		
		for(LinkedList<SimilarGearPairsCombination> list:lists) {
			// Distance is measured after applying the precondition, so it compares the resulting
			// pitch, not the pair translation.
			curVals[c]=Math.abs(list.get(0).getTranslationF()*preconditionF-expected);
			c++;
		}
		Q cur=new Q(0);
		List<GearCombination> curList=new LinkedList<GearCombination>();
		while((resultSize<totalSize&&(maxCount==0||result.size()<maxCount))&&!interrupted) {		
			List<SimilarGearPairsCombination> lowest=null;
			double lowestVal=Double.MAX_VALUE;
			int i=0;
			int lowestIndex=0;
			for(List<SimilarGearPairsCombination> l:lists) {
				if(!l.isEmpty()) {
					if(lowest==null) {
						lowest=l;
						lowestVal=curVals[i];
						lowestIndex=i;
					}else {
						if(curVals[i]<lowestVal) {
							lowestVal=curVals[i];
							lowest=l;
							lowestIndex=i;
						}
					}
				}
				i++;
			}
			resultSize++;
			if(interrupted) {
				return new LinkedList<GearCombination>();
			}else {
				// Results are gathered per translation, and a group is flushed through filter once
				// a different translation comes next, so duplicates are removed only within a
				// group.
				if(!lowest.get(0).getTranslation().equals(cur)) {//combinations out of next translation representation
					result.addAll(filter(curList,maxCount==0?0:maxCount-result.size()));//add combinations with nearest translation
					curList=new LinkedList<GearCombination>();
					cur=lowest.get(0).getTranslation();
				}
				if(interrupted||lowest==null||lowest.get(0)==null) {
					return new LinkedList<GearCombination>();
				}
				curList.addAll(toGearPairCombinationList(lowest.get(0),precondition,pitch));
				if(interrupted) {
					return new LinkedList<GearCombination>();
				}
				lowest.remove(0);
				if(lowest!=null&&!lowest.isEmpty()) {
					curVals[lowestIndex]=Math.abs(lowest.get(0).getTranslationF()*preconditionF-expected);
				}
			}
		}
		if(interrupted) {
			return new LinkedList<GearCombination>();
		}
		// The last group is not yet flushed when the loop ends.
		result.addAll(filter(curList,maxCount));
		return result;
	}
	private List<GearCombination> toGearPairCombinationList(SimilarGearPairsCombination sgpc,Q precondition,Q pitch){
		if(interrupted)return new LinkedList<GearCombination>();
		List<GearCombination> ret=unfoldSimilarCombinations(sgpc,precondition);
		if(interrupted)return new LinkedList<GearCombination>();
		for(GearCombination cur:ret) {
			if(interrupted)return new LinkedList<GearCombination>();
			float difference=cur.getTranslation().multiply(precondition).getFloat()-pitch.getFloat();
			cur.setDifference(difference);
		}
		return ret;
	}
	
	/**
	 * Converts a {@link SimilarGearPairsCombination} to a List of {@link GearCombination}
	 * @param sgpc {@link SimilarGearPairsCombination}
	 * @param precondition
	 * @return
	 */
	private List<GearCombination> unfoldSimilarCombinations(SimilarGearPairsCombination sgpc,Q precondition){
		List<SimilarGearPairs> dest = new LinkedList<SimilarGearPairs>();
		List<GearCombination> gc=new LinkedList<GearCombination>();
		if(interrupted)return null;
		dest.addAll(sgpc.getPairs());
		unfoldRec(dest,new LinkedList<GearPair>(),gc,precondition);
		List<GearCombination> filtered= new LinkedList<GearCombination>();
		for(GearCombination cur:gc) {
			if(!filtered.contains(cur)) {
				filtered.add(cur);
			}
		}
		
		return filtered;
	}
	
	/**
	 * Recursive method for {@link PartResultFinder#unfoldSimilarCombinations}
	 * @param list
	 * @param addIt
	 * @param gc
	 * @param precondition
	 */
	private void unfoldRec(List<SimilarGearPairs>list,List<GearPair> addIt,List<GearCombination> gc,Q precondition) {
		if(!list.isEmpty()) {
			// Removes from the caller's list, which is why every recursive call receives a fresh
			// copy via copyB.
			SimilarGearPairs cur=list.remove(0);
			for(GearPair gp:cur.getPairs()) {
				List<GearPair> c=copy(addIt);
				c.add(gp);
				unfoldRec(copyB(list),c,gc,precondition);
			}
		}else {
			GearCombination newGc= new GearCombination(precondition);
			// A combination is kept only if no GearPair repeats; otherwise it is dropped entirely
			// rather than shortened.
			boolean valid=true;
			for(GearPair gp:addIt) {
				if(!newGc.contains(gp)) {
					newGc.addGearPair(gp);
				}else {
					valid=false;
				}
			}
			if(valid) {//drops the combination if the same gear pair occurs twice
				gc.add(newGc);
			}
			
		}
	}
	private List<SimilarGearPairs> copyB(List<SimilarGearPairs> list) {
		List<SimilarGearPairs> ret=new LinkedList<SimilarGearPairs>();
		ret.addAll(list);
		return ret;
	}
	private List<GearPair> copy(List<GearPair> addIt) {
		List<GearPair> ret=new LinkedList<GearPair>();
		ret.addAll(addIt);
		return ret;
	}
	private void findTranslation(SimilarGearPairsCombination gc, Q precondition, Q translation, Q distance, int depth,
			SimilarGearPairs[] sgp, int maxCount, Q prec, List<LinkedList<SimilarGearPairsCombination>> listlist) {
		if(interrupted)return;
		LinkedList<SimilarGearPairsCombination> gcList=new LinkedList<SimilarGearPairsCombination>();
		// With zero tolerance only the final level searches for matching pairs, since
		// getCombinations calls this once per depth 1..n; with a tolerance every level contributes
		// results.
		if (depth == 1 || !distance.equals(new Q(0))) {
			List<SimilarGearPairs> pairs = findGearPairs(precondition, translation, distance, sgp);
			if(interrupted)return;
			for (SimilarGearPairs g : pairs) {
				if(interrupted)return;
				// Pairs with translation 1 are only accepted as the last pair, so a neutral pair
				// never pads a longer chain.
				if (depth == 1 || !g.getTranslation().equals(new Q(1))) {
					SimilarGearPairsCombination gcClone = gc.clone();
					gcClone.addSimilarGearPairs(g);
					gcList.add(gcClone);
				}
			}	
			if(gcList.size()>0) {		
				// Exact matches all have the same translation, so they are collected into the
				// first list instead of forming new sorted lists for merge.
				if(distance.equals(new Q(0))&&listlist.size()>0) {
					listlist.get(0).addAll(gcList);
				}else {
					listlist.add(gcList);
				}
			}
		}
		// Descends by fixing one more non-neutral pair and multiplying its translation into the
		// precondition. Example: precondition 2 times a pair of 3/4 gives 3/2 at the next level.
		if (depth > 1) {
			int curCount=gcList.size();
			for (int i = 0; i < sgp.length; i++) {
				if (!sgp[i].getTranslation().equals(new Q(1))){
					SimilarGearPairsCombination gcClone = gc.clone();
					gcClone.addSimilarGearPairs(sgp[i]);
					findTranslation(gcClone, precondition.multiply(sgp[i].getTranslation()), translation, distance,
							depth - 1, this.sgp,maxCount==0?0:maxCount-curCount,prec,listlist);
				}
			}
		}
	}
	/**
	 * Merges two lists already ordered by the size of their difference to the pitch; on equal
	 * size items from a come first.
	 */
	private List<GearCombination> merge2(List<GearCombination> a,List<GearCombination> b,Q precondition,Q ex){
		List<GearCombination> ret=new LinkedList<GearCombination>();
		if(a==null||a.isEmpty()) {
			return b;
		}
		if(b==null||b.isEmpty()) {
			return a;
		}
		Iterator<GearCombination> aIt=a.iterator();
		Iterator<GearCombination> bIt=b.iterator();
		GearCombination curA=aIt.next();
		GearCombination curB=bIt.next();
		double curAdistance=Math.abs(curA.getDifference());
		double curBdistance=Math.abs(curB.getDifference());
		while(curA!=null||curB!=null) {
			if(curA!=null&&(curAdistance<=curBdistance||curB==null)) {
				ret.add(curA);
				curA=aIt.hasNext()?aIt.next():null;
				if(curA!=null) { 
					curAdistance=Math.abs(curA.getDifference());
				}
			}else {
				if(curB!=null) {
					ret.add(curB);
					curB=bIt.hasNext()?bIt.next():null;
					if(curB!=null) {
						curBdistance=Math.abs(curB.getDifference());
					}
				}
			}
		}
		return ret;		
	}
	private List<SimilarGearPairs> findGearPairs(Q precondition, Q translation, Q distance, SimilarGearPairs[] sgp) {
		// Target window for a single pair is (translation ± distance) / precondition. Example:
		// translation 3, distance 0.1, precondition 2 gives 1.45 to 1.55.
		double forMin = translation.substract(distance).getFloat();
		double min = forMin / precondition.getFloat();
		double forMax = translation.add(distance).getFloat();
		double max = forMax / precondition.getFloat();
		Q originTranslation = translation.divide(precondition);
		double originTranslationF = originTranslation.getFloat();
		// Both searches assume sgp is sorted ascending by translation; with zero distance an exact
		// hit on the origin translation returns immediately.
		boolean distanceIsZero = distance.equals(new Q(0));
		int minToken = findFromBottom(min, sgp, distanceIsZero ? originTranslation : null);
		int maxToken = findFromTop(max, sgp, distanceIsZero ? originTranslation : null);
		List<SimilarGearPairs> ret = new LinkedList<SimilarGearPairs>();
		if (minToken <= maxToken) {
			int i=minToken;
			int j=maxToken;
			double high=Math.abs(sgp[j].getTranslation().getFloat()-originTranslationF);
			double low=Math.abs(sgp[i].getTranslation().getFloat()-originTranslationF);
			// Walks inward from both ends, taking the one farther from the origin first, so after
			// the reverse below the closest pairs come first.
			while(i<j){
				if(high>=low){
					// With a tolerance, exact matches are skipped because the exact pass already
					// produced them.
					if(distanceIsZero||!sgp[j].getTranslation().equals(originTranslation)) {
						ret.add(sgp[j]);
					}
					j--;
					high=Math.abs(sgp[j].getTranslation().getFloat()-originTranslationF);
				}else {
					if(distanceIsZero||!sgp[i].getTranslation().equals(originTranslation)) {
						ret.add(sgp[i]);
					}
					i++;
					low=Math.abs(sgp[i].getTranslation().getFloat()-originTranslationF);
				}
			}
			if(i==j) {//insert mid
				if(distanceIsZero||!sgp[i].getTranslation().equals(originTranslation)){
					ret.add(sgp[i]);
				}
			}
		}
		Collections.reverse(ret);
		return ret;
	}
	
	private int findFromBottom(double x, SimilarGearPairs[] a,Q origin) {
		int low = 0;
		int high = a.length - 1;
		int mid = 0;
		double comp = 0;
		while (low <= high) {
			mid = (low + high) / 2;
			comp = a[mid].getTranslation().getFloat() - x;

			if (a[mid].getTranslation().equals(origin)) {
				return mid;
			} else {

				if (comp < 0) {
					low = mid + 1;
				} else if (comp > 0) {
					high = mid - 1;
				} else {
					break;
				}
			}
		}
		// When the search ends below x, the first index not below it is mid+1; this may equal
		// a.length, in which case minToken exceeds maxToken and nothing is selected.
		if(comp<0) {
			return mid+1;
		}else {
			return mid;
		}
	}
	private int findFromTop(double x, SimilarGearPairs[] a,Q origin) {
		int low = 0;
		int high = a.length - 1;
		int mid = -1;
		double comp = 0;
		while (low <= high) {
			mid = (low + high) / 2;
			comp = a[mid].getTranslation().getFloat() - x;
			if (a[mid].getTranslation().equals(origin)) {
				return mid;
			} else {

				if (comp < 0) {
					low = mid + 1;
				} else if (comp > 0) {
					high = mid - 1;
				} else {
					break;
				}
			}

		}
		// Mirror of findFromBottom: returns the last index not above x, possibly -1.
		if(comp>0) {
			return mid-1;
		}else {
			return mid;
		}
	}
	/**
	 * Calculates the precondition translation for the gear combination to be found.
	 * 
	 * @param firstSpindlePitch
	 *            a pitch that the first spindle creates
	 * @param mainSpindleTranslation
	 *            the translation that will be multiplied with the pitch given by
	 *            the first spindle
	 * @return precondition of the new pitch given by the first spindle
	 *         modified by the main spindle
	 */
	protected Q getPrecondition(Q firstSpindlePitch, Q mainSpindleTranslation) {
			return firstSpindlePitch.multiply(mainSpindleTranslation);
	}
	/**
	 * The flag is volatile, so the working thread sees a stop at its next poll; every loop polls
	 * it.
	 */
	public void stop() {
		interrupted=true;
	}

	@Override
	public void run() {
		// The result, possibly null if stopped, is handed back together with its index so results
		// can be ordered.
		combinationFinder.addResult(findPartResult(pitch,request,allSgp,sgpPart,hasMultipleTrans),partResultNumber,this);
		
	}
}
