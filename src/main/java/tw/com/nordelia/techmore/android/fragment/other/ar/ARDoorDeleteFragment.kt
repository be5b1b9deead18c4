/*
 * Activity that shows the locally stored doors in a two-column grid, lets the user tick some of
 * them and deletes the ticked ones. onCreate binds the layout, opens the database, builds the view
 * model and observes its doors LiveData; each emission replaces the grid adapter. The ticked state
 * lives in the checked flag of the model objects in that LiveData value, which both the checkboxes
 * and the clear and delete buttons read and write. getDoorsLocal triggers every reload: on create,
 * on resume, after clear and after delete. reset hides the action buttons again.
 */
package tw.com.nordelia.techmore.android.fragment.other.ar

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import java.io.File
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.databinding.ArDoorDeleteMenuBinding
import tw.com.nordelia.techmore.android.databinding.ArDoorMenuItemDeleteBinding
import tw.com.nordelia.techmore.android.fragment.other.ar.model.ARDoorModel
import tw.com.nordelia.techmore.android.fragment.other.ar.model.ARRepository
import tw.com.nordelia.techmore.android.fragment.other.ar.model.ARViewModel
import tw.com.nordelia.techmore.android.fragment.other.ar.model.ARViewModelFactory
import tw.com.nordelia.techmore.android.util.getDataBase
import tw.com.nordelia.techmore.android.util.updateLocate

class ARDoorDeleteFragment : AppCompatActivity(){

    lateinit var binding : ArDoorDeleteMenuBinding
    lateinit var viewModel : ARViewModel
    private lateinit var db : SQLiteDatabase
    private lateinit var gridAdapter : GridAdapter

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Reloads on every return to the foreground. On first start this runs right after the load in
     * onCreate, so the list is requested twice.
     */
    override fun onResume() {
        super.onResume()
        viewModel.getDoorsLocal(getString(R.string.language))
    }

    override fun attachBaseContext(newBase: Context?) {
        // newBase is force-unwrapped, so a null base context throws here.
        super.attachBaseContext(updateLocate(newBase!!))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this,R.layout.ar_door_delete_menu)
        db = getDataBase()
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        viewModel = ViewModelProvider(this, ARViewModelFactory(ARRepository())).get(ARViewModel::class.java)
        // Builds a new adapter and layout manager on every emission instead of updating the
        // existing adapter.
        viewModel.doors.observe(this, Observer {
            gridAdapter = GridAdapter(it)
            val layoutManager = GridLayoutManager(this,2)
            binding.recycylerView.layoutManager = layoutManager
            binding.recycylerView.adapter = gridAdapter
        })

        viewModel.getDoorsLocal(getString(R.string.language))

        binding.clear.setOnClickListener {
            reset()
            // Clears the flags on the shared model objects so the reloaded grid draws every box
            // unticked. This needs doors to have emitted at least once, or the !! throws.
            for(item in viewModel.doors.value!!){
                item.checked = false
            }
            viewModel.getDoorsLocal(getString(R.string.language))
        }

        binding.delete.setOnClickListener {
            val list = viewModel.doors.value!!.filter{ it.checked }
            // Removes each checked door's stored files, then its database row
            for(item in list){
                // Each door's files live in filesDir/<id>/. Only direct children are deleted
                // before the folder, because File.delete removes a directory only when it is
                // empty.
                val folder = File(filesDir.path + "/" + item.id + "/")
                if (folder.isDirectory) {
                    for (child in folder.list()!!)
                        File(folder, child).delete()
                    folder.delete()
                }
                // The Portal row is removed whether or not a folder existed for that id.
                db.delete("Portal", "id=?", arrayOf(item.id.toString()))
            }
            // Nothing is left ticked after the reload, so reset hides the buttons and restores the
            // plain title.
            viewModel.getDoorsLocal(getString(R.string.language))
            reset()
        }
    }

    inner class GridAdapter(private val list: List<ARDoorModel>) : RecyclerView.Adapter<GridAdapter.ViewHolder>() {
        inner class ViewHolder(val binding : ArDoorMenuItemDeleteBinding) : RecyclerView.ViewHolder(binding.root)
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = DataBindingUtil.inflate<ArDoorMenuItemDeleteBinding>(LayoutInflater.from(parent.context),
                    R.layout.ar_door_menu_item_delete,parent,false)
            return ViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = list[position]
            // An empty image string skips Picasso, and the holder keeps whatever image it showed
            // before.
            if(item.image.isNotEmpty())
                Picasso.get().load(item.image).placeholder(R.drawable.not_found_list).into(holder.binding.img)
            holder.binding.title.text = item.title
            // Holders are recycled, so the icon and checkbox are always set from the model flag,
            // never left from an earlier row.
            holder.binding.icon.visibility = if(item.checked) View.VISIBLE else View.GONE
            holder.binding.checkbox.isChecked = item.checked
            holder.binding.checkbox.setOnClickListener { checkbox ->
                holder.binding.icon.visibility = if((checkbox as CheckBox).isChecked) View.VISIBLE else View.GONE
                // The bind-time position indexes the view model's list. That is the list this
                // adapter was built from, so the indexes line up.
                viewModel.doors.value!![position].checked = checkbox.isChecked
                // The count covers every door, not just the visible ones. With two ticked the
                // title uses ar_door_delete_count with 2, and unticking the last one calls reset.
                val filter = viewModel.doors.value!!.filter { it.checked }
                val count = filter.count()
                if(count == 0) {
                    reset()
                } else {
                    binding.clear.visibility = View.VISIBLE
                    binding.delete.visibility = View.VISIBLE
                    binding.deleteTitle.text = getString(R.string.ar_door_delete_count, count)
                }
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }
    }

    /**
     * Called when the tick count drops to zero, after clear and after delete.
     */
    fun reset(){
        binding.deleteTitle.text = getString(R.string.ar_door_delete)
        binding.clear.visibility = View.GONE
        binding.delete.visibility = View.GONE
    }
}
