package calmetra.controller;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import calmetra.model.Gear;
import calmetra.model.GearPair;
import calmetra.model.PartResult;
import calmetra.model.Q;
import calmetra.model.Request;
import calmetra.model.Result;
import calmetra.model.SimilarGearPairs;

/**
 * Splits one request into one part result per pitch and runs them on a thread pool when at least
 * two processors and two pitches exist, otherwise sequentially.
 */
public class CombinationFinder  {

	SimilarGearPairs[] sgp;
	volatile boolean interrupted;
	PartResult[] partResults;

	Request r;
	/**
	 * Controls the end of a calculation.
	 */
	volatile int resultCount = 0;

	boolean hasMultipleTrans;
	/**
	 * used by the threads to identify in which row he should put their result
	 */
	int partresultNumber = 0;

	/**
	 * the list is filled with every PartResultFinder when it is working, so if
	 * the main thread is interrupted the workers can be stopped
	 */
	List<PartResultFinder> partResultfinders = new LinkedList<PartResultFinder>();

	public Result findCombination(Request r) {
		// The static timing slots are shared by every PartResultFinder, so they are zeroed before
		// each run.
		for(int i = 0; i<PartResultFinder.time.length;i++){
			PartResultFinder.time[i]=0;
		}
		// first reset everything due to restart
		partresultNumber = resultCount = 0;
		this.r = r;
		this.interrupted = false;
		// One part result per pitch; the array index is the order in which pitches are iterated.
		int partResultCount = r.getPitches().size();

		this.partResults = new PartResult[partResultCount];

		this.hasMultipleTrans = r.getMainSpindleTranslations().size() > 1;

		// Pairs that must contain the first gear of the request, used for the first stage of each
		// combination.
		final SimilarGearPairs[] sgpPart = this.getSgp(r.getFirstGear(),
				r.getGears());
		// Pairs built from every gear, with no required first gear.
		this.sgp = this.getSgp(null, r.getGears());

		Result res = new Result(r.getLeadingSpindlePitch(), r
				.getMainSpindleTranslations(), r.getResultCount(), r
				.getMaximumTolerance(), r.getDepth());
		if (this.interrupted) {
			return null;
		}

		// Both conditions are needed for the pool; a single pitch gains nothing from extra
		// threads.
		if (Runtime.getRuntime().availableProcessors() >= 2
				&& partResultCount >= 2) {
			final int processorCount = Runtime.getRuntime()
					.availableProcessors();
			ExecutorService tpes = Executors.newFixedThreadPool(processorCount);

			PartResultFinder[] workers = new PartResultFinder[partResultCount];
			for (final Q cur : this.r.getPitches()) {
				// Each worker gets a fixed slot so results land in pitch order regardless of which
				// thread finishes first.
				final int curPartResultNumber = partresultNumber++;
				workers[curPartResultNumber] = new PartResultFinder(cur, this.r,
						this.sgp, sgpPart, this.hasMultipleTrans,
						curPartResultNumber, this);
				// The worker is registered before it is submitted, so a stop() arriving right
				// after submission still reaches it.
				this.handlePartResultFinder(2, workers[curPartResultNumber]);
				tpes.execute(workers[curPartResultNumber]);
			}
			// shutdown only refuses new tasks; completion is detected by polling resultCount
			// below.
			tpes.shutdown();
			// Polls every 4 ms until every worker has reported through addResult or stop() sets
			// interrupted.
			while (this.resultCount < partResultCount && !interrupted) {
				try {
					Thread.sleep(4);
				} catch (final InterruptedException e) {
					// ignored, polling simply continues
				}
			}
			if (this.interrupted) {
				return null;
			}
			// Slots are added in index order, which keeps part results in the same order as the
			// requested pitches.
			for (int i = 0; i < this.partResults.length; i++) {
				res.addPartResults(this.partResults[i]);
			}
		} else {
			if (this.interrupted) {
				return null;
			}
			for (final Q cur : this.r.getPitches()) {
				if (this.interrupted) {
					return null;
				}
				// Sequential path: the finder runs on the calling thread and is registered only
				// while it works, so stop() can reach it.
				final PartResultFinder p = new PartResultFinder();
				this.handlePartResultFinder(2, p);
				res.addPartResults(p.findPartResult(cur, this.r, this.sgp,
						sgpPart, this.hasMultipleTrans));
				this.handlePartResultFinder(1, p);
			}
			// A stop during the last pitch leaves a null part result, so the flag is checked
			// once more.
			if (this.interrupted) {
				return null;
			}
		}
		return res;
	}

	/**
	 * Synchronized because several pool threads report at once; an unsynchronized increment could
	 * lose counts and the poll would never end.
	 */
	synchronized void increaseResultcount() {
		this.resultCount++;
	}

	/**
	 * Groups pairs with equal translation into buckets; this relies on the list being sorted so
	 * equal translations are adjacent.
	 */
	private SimilarGearPairs[] generateArray(List<GearPair> gpl) {
		List<SimilarGearPairs> sgpList = new LinkedList<SimilarGearPairs>();
		// Starts at 0 so the first pair always opens a bucket, assuming no pair has a zero
		// translation; otherwise curBucket stays null and add fails.
		Q curTranslation = new Q(0);
		SimilarGearPairs curBucket = null;
		for (GearPair g : gpl) {
			if (!g.getTranslation().equals(curTranslation)) {
				// translation of new gearpair doesnt fit to the one of the
				// last gearpair:
				// put new gearpair in new "bucket"
				curBucket = new SimilarGearPairs();
				sgpList.add(curBucket);
				curTranslation = g.getTranslation();
			}
			curBucket.add(g);
		}

		int i = 0;
		SimilarGearPairs[] sgp = new SimilarGearPairs[sgpList.size()];
		for (SimilarGearPairs cur : sgpList) {
			// Each bucket's pairs are sorted in place before they go into the array.
			Collections.sort(cur.getPairs());
			sgp[i++] = cur;
		}
		return sgp;
	}

	// must contain the first gear too
	private List<GearPair> generateList(Gear first, List<Gear> gears) {
		List<GearPair> gpl = new LinkedList<GearPair>();
		List<Gear> gearsA;
		// With no first gear every gear acts as a driver; otherwise only the given first gear
		// does.
		if (first == null) {
			gearsA = gears;
		} else {
			gearsA = new LinkedList<Gear>();
			gearsA.add(first);
		}

		for (Gear g1 : gearsA) {
			for (Gear g2 : gears) {
				// g1 and g2 have always to be in the same gearGroup
				if (g1 != g2 && g1.getGroup() == g2.getGroup()) {
					gpl.add(new GearPair(g1, g2));
				}
			}
		}
		// Sorting is required for the adjacency-based bucketing in generateArray.
		Collections.sort(gpl);
		return gpl;

	}

	/**
	 * Workers are stopped before the flag is set; the poll loop then returns null.
	 */
	public void stop() {
		this.handlePartResultFinder(0, null);
		this.interrupted = true;
	}

	/**
	 * Codes: 0 stops all registered finders, 1 unregisters p, 2 registers p. Synchronized so
	 * workers removing themselves cannot disturb the list while stop() iterates over it.
	 */
	private synchronized void handlePartResultFinder(int i, PartResultFinder p) {
		switch (i) {
		case 0:
			for (PartResultFinder c : this.partResultfinders) {
				c.stop();
			}
			break;
		case 1:
			this.partResultfinders.remove(p);
			break;
		case 2:
			this.partResultfinders.add(p);
			break;
		}
	}

	/**
	 * Generates an array of SimilarGearPairs with a possible first gear
	 * 
	 * @param first
	 *            the gear which has to be included in any pair
	 * @param gears
	 *            the gears to find similar gears for
	 * @return an array with the similar gearPairs
	 */
	private SimilarGearPairs[] getSgp(Gear first, List<Gear> gears) {
		List<GearPair> gpl = this.generateList(first, gears);

		return this.generateArray(gpl);
	}

	/**
	 * Called from worker threads; the slot is written before the count rises, so the poll loop
	 * only proceeds once that slot is filled.
	 */
	public void addResult(PartResult findPartResult, int curThreadNumber,
			PartResultFinder p) {
		this.partResults[curThreadNumber] = findPartResult;
		this.increaseResultcount();
		this.handlePartResultFinder(1, p);
	}

}
