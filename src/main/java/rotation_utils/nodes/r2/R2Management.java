/*
 * Rebuilds a management's event list with R2 operation and crop wrappers and shifts the dates so
 * the first event falls in year zero. It then groups the events into crop intervals, each starting
 * at a begin-growth operation. The converting constructor must convert before it groups, because
 * grouping reads the rebuilt events. calcBiomass divides each crop's removed biomass by the total
 * STIR of that crop's interval.
 */
package rotation_utils.nodes.r2;

import java.util.ArrayList;
import java.util.List;

import rotation_utils.nodes.Event;
import rotation_utils.nodes.Management;
import rotation_utils.nodes.ModelManagement;
import rotation_utils.utils.TranslatorException;
import rotation_utils.utils.Urls;

public class R2Management extends ModelManagement
{
	private final List<List<Event>> cropIntervals = new ArrayList<>();

	public R2Management(Urls urls)
	{
		super(urls);
	}

	public R2Management(Urls urls, String id)
	{
		super(urls, id);
	}

	public R2Management(Urls urls, String id, String name)
	{
		super(urls, id, name);
	}

	public R2Management(Management crman, Urls urls) throws TranslatorException
	{
		super(urls, crman);

		convertFromCRLMOD(crman);

		createIntervals();
	}

	private void convertFromCRLMOD(Management crman) throws TranslatorException
	{
		events.clear();

		for (Event evt : crman.events)
		{
			Event r2Evt = new Event();
			r2Evt.setDate(evt.getDate());
			r2Evt.setOperation(new R2Operation(evt.getOperation()));
			if (evt.getCrop() != null)
			{
				r2Evt.setCrop(new R2Crop(evt.getCrop()));
			}

			events.add(r2Evt);
			
			// Example: if the first event is in 2015, an event in 2017 moves to year 2.
			int yearoffset = crman.events.get(0).getDate().getYear();
			
			r2Evt.setDate(r2Evt.getDate().minusYears(yearoffset));
		}

		fillModelData();
	}

	/**
	 * Example: events A, G1, B, G2, C, where G marks begin growth, give the intervals [A, G2, C]
	 * and [G1, B]. Without any begin-growth event, no intervals are created.
	 */
	private void createIntervals()
	{
		List<Event> cropInterval = new ArrayList<>();

		for (Event evt : events)
		{
			if (evt.getOperation().isBegin_growth())
			{
				cropIntervals.add(cropInterval);
				cropInterval = new ArrayList<>();
			}

			cropInterval.add(evt);
		}

		// Events after the last growth start wrap around into the first interval
		if (!cropIntervals.isEmpty())
		{
			cropIntervals.get(0).addAll(cropInterval);
		}
	}

	public double calcStir()
	{
		double total = 0;

		// The reduce starts from total, which is 0, so an empty event list returns 0.
		total = events.stream().map(e -> e.getOperation().getStir()).reduce(total, (accumulator, _item) -> accumulator + _item);

		return total;
	}

	public double calcBiomass()
	{
		double total = 0;

		for (List<Event> interval : cropIntervals)
		{
			double intervalStir = 0;

			for (Event e : interval)
			{
				intervalStir += e.getOperation().getStir();
			}

			for (Event e : interval)
			{
				// These casts rely on convertFromCRLMOD having wrapped every crop and operation in
				// R2 types.
				R2Crop crop = (R2Crop) e.getCrop();
				R2Operation op = (R2Operation) e.getOperation();

				if (crop != null)
				{
					total += crop.calculateBiomass(intervalStir, op.getBiomass_rem_amount(), op.getBiomass_rem_losses());
				}
			}
		}

		return total;
	}
}
