/*
 * Shows the task list and lets the user page through it, filter it, add a task or pick one to edit
 * or delete. The activity holds no list state of its own: it sends requests to
 * TasksSharedViewModel and redraws from its LiveData. In onCreate, the view model is first
 * observed and the adapter attached, and only then is the first page fetched. Scrolling to the
 * bottom fetches more. The filter dialog and the return from the add screen both replace the
 * search parameters and clear the list.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks

import android.app.AlertDialog
import android.content.Intent
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.addTask.AddEditTaskFragment
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.addTask.AddTaskActivity
import android.aldevio.com.gpswoxclientv3.utils.adapters.TaskAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.textfield.TextInputEditText
import com.alvifen.GPScontrolTAC.R

import kotlinx.android.synthetic.main.activity_tasks.*

import org.jetbrains.anko.startActivityForResult

class TasksActivity : AppCompatActivity() {
    /**
     * lazy delays the view model lookup until first use, which comes after the activity is
     * created, so the adapter field below can refer to it during construction.
     */
    val sharedViewModel: TasksSharedViewModel by lazy {
        ViewModelProviders.of(this)
            .get(TasksSharedViewModel::class.java)
    }

    // A tapped task is selected and offered for editing or deleting.
    val adapter: TaskAdapter = TaskAdapter {
        sharedViewModel.setSelectedTask(it)
        AddEditTaskFragment.newInstance().show(supportFragmentManager, null)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tasks)

        setNavigation()
        setObservers()
        setListeners()
        initView()
        //get all tasks after definitions
        sharedViewModel.getAllTasks()


    }

    companion object {
        /**
         * Request code passed when the add screen is started; onActivityResult reloads without
         * checking it.
         */
        const val ADD_EDIT_REQUEST = 34
    }

    private fun setListeners() {

        val pagination = findViewById<NestedScrollView>(R.id.nsvContainer)
        // load more tasks once the list is scrolled to the bottom
        pagination.viewTreeObserver.addOnScrollChangedListener {
            val pagination = findViewById<NestedScrollView>(R.id.nsvContainer)

            val bottom = pagination.getChildAt(pagination.childCount - 1).bottom
            // Distance in pixels between the content's bottom edge and the viewport's bottom edge;
            // for example, a bottom of 2000 with a height of 800 and scrollY of 1200 gives 0,
            // which is the end of the list.
            val diff =
                bottom - (pagination.height + pagination.scrollY)

            if (diff == 0 && !sharedViewModel.isLoading) {
                sharedViewModel.getAllTasks()

            }
        }
    }

    private fun initView() {

        rvTasks.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvTasks.adapter = adapter
    }


    private fun setObservers() {
        sharedViewModel.observeErrorMessage().observe(this, Observer {
            Toast.makeText(
                this,
                it.toString(), Toast.LENGTH_SHORT
            ).show()
        })

        sharedViewModel.observerAllTaskList().observe(this, Observer {
            // The loader is hidden on every list emission, including the empty list that is set
            // when a filter starts.
            pbLoader.visibility = View.GONE
            adapter.submitList(it)
        })
    }

    private fun setNavigation() {
        fabExit.setOnClickListener {
            finish()
        }

        fabAdd.setOnClickListener {
            openAddTask()
        }

        fabFilter.setOnClickListener {
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_filter_select, null)
            val builder = AlertDialog.Builder(this)
            builder.setView(view)
            val etFilterTitle = view.findViewById<TextInputEditText>(R.id.etFilterTitle)
            val etFilterInvoiceNumber = view.findViewById<TextInputEditText>(R.id.etFilterInvoiceNumber)
            // Filter replaces the view model's search parameters, so later scroll fetches page
            // through the filtered results.
            builder.setCancelable(true)
                .setPositiveButton("Filter") { dialog, id ->
                    sharedViewModel.getFilteredTasks(etFilterTitle.text.toString(), etFilterInvoiceNumber.text.toString())
                }
                .setNegativeButton("Cancel") { dialog, id ->
                }
            val alert = builder.create()
            alert.show()
        }
    }

    fun openAddTask() {
        startActivityForResult<AddTaskActivity>(ADD_EDIT_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any return from the add screen, whatever its result code, reloads with empty filter
        // values, which clears the list and the previous filter.
        sharedViewModel.getFilteredTasks("","")
    }
}
