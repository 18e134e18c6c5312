/*
 * Draws a line chart of one sensor's history and provides a card that opens a picker for choosing
 * which sensor to show. The fragment shares HistoryDetailsViewModel with its host activity. One
 * observed list fills the picker, and each pick is passed back to the view model, whose
 * selected-sensor list then redraws the chart. Chart styling is applied once when the view is
 * inflated, and observers are attached only after the activity is created, so rootView already
 * exists when they fire.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.graph

import android.graphics.Color
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsViewModel
import android.aldevio.com.gpswoxclientv3.models.history.SensorHistory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.alvifen.GPScontrolTAC.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.selector
import org.jetbrains.anko.uiThread

class GraphFragment : Fragment() {
    lateinit var rootView : View
    /**
     * Incoming dates are parsed with this full pattern and re-printed with stringFormat, so axis
     * labels keep month, day and time but drop the year.
     */
    val dateFormatFull = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    val stringFormat = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())

    /**
     * Scoped to the activity rather than the fragment, so this is the view model instance other
     * fragments of that activity get; activity!! throws if the fragment is not attached on first
     * access.
     */
    val sharedViewModel : HistoryDetailsViewModel by lazy {
        ViewModelProviders.of(activity!!).get(HistoryDetailsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_graph, container, false)

        setupChart()

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setObservers()
    }

    private fun setObservers(){

        sharedViewModel.observeSensorsSelects().observe(viewLifecycleOwner, Observer {
            // An empty list hides the picker card entirely, since setupSelector reads element 0
            // and would fail on an empty list.
            if(it.size > 0){
                setupSelector(it)
            }else{
                rootView.findViewById<CardView>(R.id.cvBtnSelectSensorGraph).visibility = View.GONE
            }
        })


        sharedViewModel.observeSelectedSensorsList().observe(viewLifecycleOwner, Observer {
            if(it != null){
                if(it.size > 0 ){
                    // Conversion and date parsing run off the main thread; only the finished lists
                    // are handed back to the UI thread.
                    doAsync {
                        var yEntry = ArrayList<Entry>()
                        var xValues = ArrayList<String>()
                        for(i in 0 until it.size){
                            // The loop index is the x position, so point i pairs with label i in
                            // xValues; both lists must stay the same length and order.
                            yEntry.add(Entry(it[i].value.toFloat(), i))
                            try{
                                var dateToString = stringFormat.format(dateFormatFull.parse(it[i].date))
                                xValues.add(dateToString)
                            }catch (e: ParseException){
                                e.printStackTrace()
                                // An empty label keeps the later labels beside their points.
                                xValues.add("")
                            }
                        }

                        // setChart touches views, so it has to run here on the UI thread rather
                        // than inside doAsync.
                        uiThread {
                            setChart(yEntry, xValues)
                        }
                    }

                }
            }
        })
    }

    private fun setupChart(){

        rootView.findViewById<LineChart>(R.id.lineChart).setGridBackgroundColor(getColor(R.color.material_grey200));
        rootView.findViewById<LineChart>(R.id.lineChart).setDrawGridBackground(true);
        // An empty description suppresses the default description text on the chart.
        rootView.findViewById<LineChart>(R.id.lineChart).setDescription("");

        rootView.findViewById<LineChart>(R.id.lineChart).setDragEnabled(true);
        rootView.findViewById<LineChart>(R.id.lineChart).setPinchZoom(true);

        rootView.findViewById<LineChart>(R.id.lineChart).axisLeft.textColor = getColor(R.color.material_black)


        rootView.findViewById<LineChart>(R.id.lineChart).getXAxis().setTextColor(getColor(R.color.material_black));
        rootView.findViewById<LineChart>(R.id.lineChart).getXAxis().gridColor = Color.parseColor("#eaeaea")
        rootView.findViewById<LineChart>(R.id.lineChart).getXAxis().position=XAxis.XAxisPosition.BOTTOM
        rootView.findViewById<LineChart>(R.id.lineChart).getAxisLeft().setGridColor(Color.parseColor("#eaeaea"));


        // Passing true forces exactly four evenly spaced labels on the left axis instead of
        // letting the chart choose a count.
        rootView.findViewById<LineChart>(R.id.lineChart).getAxisLeft().setLabelCount(4,true);
    }



    fun setChart(yEntry : ArrayList<Entry>, xValues : ArrayList<String>){
        // Clearing first drops the previous sensor's data so lines from two selections never mix.
        rootView.findViewById<LineChart>(R.id.lineChart).clear()
        val line1 = LineDataSet(yEntry, "Selected sensor")
        line1.color = getColor(R.color.primary)
        line1.lineWidth = 1f
        line1.setDrawValues(true)
        line1.fillAlpha = 80
        line1.fillColor = getColor(R.color.primary)
        line1.setDrawFilled(true)
        line1.setDrawCircles(true)

        // Labels are supplied by index, matching the x positions given to each Entry in
        // setObservers.
        val lineData = LineData(xValues, line1)

        val mChart = rootView.findViewById<LineChart>(R.id.lineChart)
        mChart.data = lineData
    }

    /**
     * context!! throws if called while the fragment is detached; every caller here runs while the
     * view exists.
     */
    private fun getColor(color : Int) = ContextCompat.getColor(context!!, color)

    fun setupSelector(selectList : List<SensorHistory>){
        // The caller guarantees selectList is non-empty, so the first sensor's name is shown until
        // the user picks another.
        setSensorSelectorText(selectList[0])
        rootView.findViewById<CardView>(R.id.cvBtnSelectSensorGraph).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                var selection = selectList.map { it.name }
                // The names are mapped in list order, so the index returned by the picker points
                // at the same sensor in selectList.
                requireActivity().selector(getString(R.string.sensors), selection) { dialogInterface, index ->
                    setSensorSelectorText(selectList[index])
                    sharedViewModel.setSelectedSensorForGraph(selectList[index])
                }

            }

        })
    }

    fun setSensorSelectorText(sensorHistory: SensorHistory){
        rootView.findViewById<TextView>(R.id.tvSelectedSensorName).text = sensorHistory.name
    }
}
